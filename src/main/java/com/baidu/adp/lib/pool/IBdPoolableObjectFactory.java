/*
 * Hooks a BdObjectPool uses; activate and passivate return the object that the pool hands out or
 * keeps.
 */
package com.baidu.adp.lib.pool;

/**
 * BdObjectPool用来创建、激活、回收和销毁对象的工厂
 */
public interface IBdPoolableObjectFactory<T> {
	public T makeObject();

	public void destroyObject(T obj);

	/**
	 * 借出前调用
	 */
	public T activateObject(T obj);

	/**
	 * 归还时调用，清除对象状态
	 */
	public T passivateObject(T obj);
}
