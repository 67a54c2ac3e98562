/*
 * Reads and writes battery readings in the batteryrealtime table through DBService, with one row
 * per buttonId and createTime pair. Each public method opens the database, runs its query or
 * statement, and closes the database again before returning. insertOrUpdate first calls selectOne
 * to learn whether the key exists, then runs either an update or an insert.
 */
package com.zenravio.goccia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BatteryDAL implements BatteryOperateInterface
{
    
    private String SQL_SELECT_ONE = "select * from batteryrealtime where buttonId =? and createTime=?";
    /**
     * limit 0,5 skips nothing and returns at most five rows, newest createTime first.
     */
    private String SQL_SELECT_ALL = "select * from batteryrealtime where buttonId=? order by createTime desc limit 0,5";
    private String SQL_INSERT_ONE = "insert into batteryrealtime(buttonId,createTime,battery) values (?,?,?)";
    /**
     * The placeholders run battery, buttonId, createTime, and the update arguments must follow
     * that order.
     */
    private String SQL_UPDATE_ONE = "update batteryrealtime set battery =? where buttonId=?and createTime=?";

    private DBService dbService;
    
    public BatteryDAL(Context context)
    {
        dbService = new DBService(context);
    }
    
    /**
     * 获取该buttonId下最新的5条数据
     * 
     * @param buttonId
     * @return
     */
    @Override
    public List<BatteryModel> selectAll(Integer buttonId)
    {
        List<BatteryModel> list = new ArrayList<BatteryModel>();
        String[] args = new String[] {buttonId.toString()};
        SQLiteDatabase db = dbService.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL_SELECT_ALL, args);
        // On an empty result, isAfterLast is already true, so the loop body never runs and an
        // empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            BatteryModel model = new BatteryModel();
            model.setButtonId(cursor.getInt(cursor.getColumnIndex("buttonId")));
            model.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            model.setBattery(cursor.getFloat(cursor.getColumnIndex("battery")));
            list.add(model);
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (db != null)
        {
            db.close();
        }
        return list;
    }
    
    /**
     * 向数据库中插入或更新数据
     * 
     * @param bm
     */
    @Override
    public void insertOrUpdate(BatteryModel bm)
    {
        // selectOne closes the database it opened, so the writable handle is taken only after
        // selectOne returns.
        BatteryModel model = selectOne(bm.getButtonId(), bm.getCreateTime());
        SQLiteDatabase db = dbService.getWritableDatabase();
        if (model != null)
        {
            Object[] args = new Object[] {bm.getBattery(), bm.getButtonId(), bm.getCreateTime()};
            db.beginTransaction();
            db.execSQL(SQL_UPDATE_ONE, args);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        else
        {
            Object[] args = new Object[] {bm.getButtonId(), bm.getCreateTime(), bm.getBattery()};
            db.beginTransaction();
            db.execSQL(SQL_INSERT_ONE, args);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (db != null)
        {
            db.close();
        }

    }
    
    @Override
    public BatteryModel selectOne(Integer buttonId, Long createTime)
    {
        // Both keys are bound as strings. The LONG type of the createTime column gives it numeric
        // affinity, so the string still matches the stored number.
        String[] args = new String[] {buttonId.toString(), createTime.toString()};
        BatteryModel model = null;
        SQLiteDatabase db = dbService.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL_SELECT_ONE, args);
        // A row is read only when the query returns exactly one row. The primary key on buttonId
        // and createTime allows at most one, and with none, null is returned.
        for (cursor.moveToFirst(); cursor != null && cursor.getCount() == 1; cursor.moveToNext())
        {
            model = new BatteryModel();
            model.setButtonId(cursor.getInt(cursor.getColumnIndex("buttonId")));
            model.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
            model.setBattery(cursor.getFloat(cursor.getColumnIndex("battery")));
            break;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (db != null)
        {
            db.close();
        }
        return model;
    }
    
}
