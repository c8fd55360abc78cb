/*
 * Pool that keeps at most maxIdle idle objects from a factory as a stack. Borrowing takes the most
 * recently returned one after activation, or makes a new one. Returning passivates the object,
 * then keeps it or destroys it when the pool is full.
 */
package com.baidu.adp.lib.pool;

import java.util.LinkedList;

/**
 * 对象池：最多保留maxIdle个空闲对象，多出的归还对象被销毁
 */
public class BdObjectPool<T> {
	private final IBdPoolableObjectFactory<T> mFactory;
	private final int mMaxIdle;
	private final LinkedList<T> mIdle = new LinkedList<T>();

	public BdObjectPool(IBdPoolableObjectFactory<T> factory, int maxIdle, int initIdle) {
		mFactory = factory;
		mMaxIdle = maxIdle;
		// The starting count is capped by maxIdle: initIdle 5 with maxIdle 3 makes 3.
		for (int i = 0; i < initIdle && i < maxIdle; i++) {
			mIdle.add(factory.makeObject());
		}
	}

	/**
	 * 有空闲对象时激活后借出，否则新建
	 */
	public synchronized T borrowObject() {
		if (mIdle.isEmpty()) {
			return mFactory.makeObject();
		}
		return mFactory.activateObject(mIdle.removeLast());
	}

	public synchronized void returnObject(T obj) {
		// The object the factory returns is the one stored or destroyed, not necessarily obj.
		obj = mFactory.passivateObject(obj);
		if (mIdle.size() < mMaxIdle) {
			mIdle.add(obj);
		} else {
			mFactory.destroyObject(obj);
		}
	}

	public synchronized void clear() {
		// Only idle objects are destroyed; the pool does not track borrowed ones.
		for (T obj : mIdle) {
			mFactory.destroyObject(obj);
		}
		mIdle.clear();
	}
}
