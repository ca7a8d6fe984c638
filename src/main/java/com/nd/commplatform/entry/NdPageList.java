package com.nd.commplatform.entry;

import java.util.List;

public class NdPageList<T> 
{
	private NdPagination pagination;
	private int totalCount;
	private List<T> items;
	public NdPageList()
	{
		totalCount=0;
	}
	/**
	 * NdPagination分页信息
	 * *
	 * @return 分页信息
	 */
	public NdPagination getPagination()
	{
		return pagination;
	}
	/**
	 * 设置分页信息
	 * *
	 * @param pagination 分页信息
	 */
	public void setPagination(NdPagination pagination)
	{
		this.pagination=pagination;
	}
	
	/**
	 * 获取列表总数
	 * *
	 * @return 总数
	 */
	public int getTotalCount()
	{
		return totalCount;
	}	
	/**
	 * 设置列表总数
	 * *
	 * @param count 总数
	 */
	public void setTotalCount(int count)
	{
		this.totalCount=count;
	}
	
	/**
	 * 查询的某一分页数据
	 * *
	 * @return List列表
	 */
	public List<T> getItems()
	{
		return this.items;
	}
	/**
	 * 查询的某一分页数据
	 * *
	 * @param  is List列表
	 */
	public void setItems(List<T> is)
	{
		// The first list is kept by reference. Later calls copy into that same list, so callers
		// holding it see the change and must pass a non-null list.
		if(this.items==null)
		{
			this.items=is;
		}
		else
		{
			this.items.clear();
			this.items.addAll(is);
		}
	}	
}
