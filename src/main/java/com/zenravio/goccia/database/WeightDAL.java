/*
 * Stores weight entries in the weighttrend table, keyed by buttonId and a yyyy-MM-dd createTime.
 * insertOrUpdateModel reads every row for the button via selectAll and maps each date to its
 * week's Monday with getFirstDayOfWeek. It then updates the matching week's row or inserts a new
 * one, so writes through it keep one entry per week. Every public method opens the database from
 * DBService and closes it before returning, and readModel builds a WeightModel from the current
 * cursor row for both selects.
 */
package com.zenravio.goccia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenravio.goccia.common.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DAL层，用于对底层数据库进行访问
 *
 */
public class WeightDAL implements WeightOperateInterface {
	private String SQL_SELECT_ID = "SELECT * FROM weighttrend WHERE buttonId=?";
	private String SQL_SELECT_ID_DATE = "SELECT * FROM weighttrend WHERE buttonId=? AND createTime=?";
	/**
	 * The update also rewrites createTime, which moves the stored row to the newer date within the
	 * same week.
	 */
	private String SQL_UPDATE = "UPDATE weighttrend SET weight=?,targetSteps=?,isSuccess=?,createTime=? WHERE buttonId=? AND createTime=?";
	private String SQL_INSERT = "INSERT INTO weighttrend(buttonId,createTime,weight,isSuccess,targetSteps) values(?,?,?,?,?)";
	private String SQL_Delete_ByID = "DELETE FROM weighttrend WHERE buttonId = ?";
	private String SQL_Delete_ByID_DATE = "DELETE FROM weighttrend WHERE buttonId=? AND createTime=? ";

	private DBService dbService;

	public WeightDAL(Context context) {
		dbService = new DBService(context);
	}

	/**
	 * 将数据库中该buttonId的所有model返回
	 * 
	 * @param buttonId
	 * @return
	 */
	@Override
	public List<WeightModel> selectAll(Integer buttonId) {
		List<WeightModel> list = new ArrayList<WeightModel>();
		String[] args = new String[] { buttonId.toString() };
		SQLiteDatabase db = dbService.getReadableDatabase();
		Cursor cursor = db.rawQuery(SQL_SELECT_ID, args);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(readModel(cursor));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return list;
	}

	/** The model in the cursor's current row. */
	private static WeightModel readModel(Cursor cursor) {
		WeightModel model = new WeightModel();
		model.setButtonId(cursor.getInt(cursor.getColumnIndex("buttonId")));
		model.setCreateTime(cursor.getString(cursor
				.getColumnIndex("createTime")));
		model.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
		model.setIsSuccess(cursor.getInt(cursor.getColumnIndex("isSuccess")));
		model.setTargetSteps(cursor.getInt(cursor.getColumnIndex("targetSteps")));
		return model;
	}

	/**
	 * 返回某个model
	 * 
	 * @param buttonId
	 * @param date
	 * @return
	 */
	@Override
	public WeightModel selectOne(Integer buttonId, String date) {
		String[] args = new String[] { buttonId.toString(), date };
		WeightModel model = null;
		SQLiteDatabase db = dbService.getReadableDatabase();
		Cursor cursor = db.rawQuery(SQL_SELECT_ID_DATE, args);
		// Only a result of exactly one row is read. createTime must match the stored string
		// exactly, so the date has to be formatted as yyyy-MM-dd.
		for (cursor.moveToFirst(); cursor != null && cursor.getCount() == 1; cursor
				.moveToNext()) {
			model = readModel(cursor);
			break;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return model;
	}

	/**
	 * 如果本地数据库有这周的数据，且不晚于传入的model，就用传入的model替换，否则（本周无数据时）向数据库中插入该model
	 * 
	 * @param model
	 */
	@Override
	public void insertOrUpdateModel(WeightModel model) {
		List<WeightModel> weightModelList = selectAll(model.getButtonId());
		List<String> timeList = new ArrayList<String>();

		// timeList.get(i) is the week start of weightModelList.get(i), and the update below
		// depends on this index alignment.
		for (int i = 0; i < weightModelList.size(); i++) {
			String weekStart = getFirstDayOfWeek(weightModelList.get(i)
					.getCreateTime());
			timeList.add(weekStart);
		}

		// model.getCreateTime() must parse as yyyy-MM-dd; otherwise parseByDay returns null and
		// Calendar.setTime throws.
		String timeModel = getFirstDayOfWeek(model.getCreateTime());
		// This handle is taken after selectAll has closed its own.
		SQLiteDatabase db = dbService.getWritableDatabase();
		// indexOf takes the first stored row that falls in the same week.
		if (timeList.contains(timeModel)) {
			int i = timeList.indexOf(timeModel);
			long modelTime = StringUtils.parseByDay(model.getCreateTime())
					.getTime();
			long sqlTime = StringUtils.parseByDay(
					weightModelList.get(i).getCreateTime()).getTime();
			// Example: a stored Tuesday row and a new Thursday model share a Monday, so the
			// Thursday values replace the Tuesday row. A new Monday model in that week is earlier
			// than the stored row and is dropped without any write.
			if (sqlTime <= modelTime) {
				Object[] args = new Object[] { model.getWeight(),model.getTargetSteps(),
						model.getIsSuccess(), model.getCreateTime(),
						model.getButtonId(),
						weightModelList.get(i).getCreateTime() };
				db.beginTransaction();
				db.execSQL(SQL_UPDATE, args);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		} else {
			Object[] args = new Object[] { model.getButtonId(),model.getCreateTime(),model.getWeight(),model.getIsSuccess(),model.getTargetSteps()};
			db.beginTransaction();
			db.execSQL(SQL_INSERT, args);
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 删除数据库中指定buttonId所有的model
	 * 
	 * @param buttonId
	 */
	@Override
	public void deleteById(Integer buttonId) {
		Object[] args = new Object[] { buttonId };
		SQLiteDatabase db = dbService.getWritableDatabase();
		// This runs without a transaction and removes every row for the button, whatever its date.
		db.execSQL(SQL_Delete_ByID, args);
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 删除该buttonId和date的model对象
	 * 
	 * @param buttonId
	 * @param date
	 */
	@Override
	public void deleteByIdAndDate(Integer buttonId, String date) {
		Object[] args = new Object[] { buttonId, date };
		SQLiteDatabase db = dbService.getWritableDatabase();
		db.execSQL(SQL_Delete_ByID_DATE, args);
		if (db != null) {
			db.close();
		}
	}

	// 计算当前时间字符串所在周（周一至周日）的周一的时间字符串
	private String getFirstDayOfWeek(String timeString) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(StringUtils.parseByDay(timeString));
		int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Stepping a Sunday back to Saturday keeps it in the week that began the Monday before,
		// whether the Calendar's week starts on Sunday or Monday. Setting DAY_OF_WEEK then lands
		// on that Monday, so a Sunday yields the Monday six days earlier and a Wednesday yields
		// the Monday two days earlier.
		if (Calendar.SUNDAY == dayWeek) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return StringUtils.formatByDay(calendar.getTime());
	}
}
