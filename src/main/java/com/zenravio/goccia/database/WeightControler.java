package com.zenravio.goccia.database;

import android.content.Context;

import java.util.List;

/**
 * Thin wrapper that sends every call on to a WeightDAL.
 */
public class WeightControler {
	WeightOperateInterface idal;

	public WeightControler(Context context) {
		idal = new WeightDAL(context);
	}

	/**
	 * 获取该buttonId所有的model对象
	 * 
	 * @param buttonId
	 * @return
	 */
	public List<WeightModel> selectAll(Integer buttonId) {
		return idal.selectAll(buttonId);
	}

	/**
	 * 返回指定时间的model对象
	 * 
	 * @param buttonId
	 * @param date
	 * @return
	 */
	public WeightModel selectOne(Integer buttonId, String date) {
		return idal.selectOne(buttonId, date);
	}

	/**
	 * 当插入的时间为某周的订单时，若本地不存在，就保存该model；若本地存在同周的订单，则将原来的订单replace，然后在插入数据库
	 * 
	 * @param model
	 */
	public void insertOrUpdateModel(WeightModel model) {
		idal.insertOrUpdateModel(model);
	}

	/**
	 * 删除指定buttonId的对象
	 * 
	 * @param buttonId
	 */
	public void deleteById(Integer buttonId) {
		idal.deleteById(buttonId);
	}

	/**
	 * 删除指定buttonId和date的model对象
	 * 
	 * @param buttonId
	 * @param date
	 */
	public void deleteByIdAndDate(Integer buttonId, String date) {
		idal.deleteByIdAndDate(buttonId, date);
	}

}
