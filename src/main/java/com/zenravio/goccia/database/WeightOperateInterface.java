package com.zenravio.goccia.database;

import java.util.List;

public interface WeightOperateInterface {
	/**
	 * 获取该buttonId所有的model对象
	 * 
	 * @param buttonId
	 * @return
	 */
	List<WeightModel> selectAll(Integer buttonId);

	/**
	 * 返回指定时间的model对象
	 * 
	 * @param buttonId
	 * @param date
	 * @return
	 */
	WeightModel selectOne(Integer buttonId, String date);

	/**
	 * 当插入的时间为某周的订单时，若本地不存在，就保存该model；若本地存在同周的订单，则将原来的订单replace，然后在插入数据库
	 * 
	 * @param model
	 */
	void insertOrUpdateModel(WeightModel model);

	/**
	 * 删除指定buttonId的对象
	 * 
	 * @param buttonId
	 */
	void deleteById(Integer buttonId);

	/**
	 * 删除指定buttonId和date的model对象
	 * 
	 * @param buttonId
	 * @param date
	 */
	void deleteByIdAndDate(Integer buttonId, String date);
}
