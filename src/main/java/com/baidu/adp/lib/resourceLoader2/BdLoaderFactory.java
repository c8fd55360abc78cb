package com.baidu.adp.lib.resourceLoader2;

/**
 * 按资源类型给出载入器，由应用注册到BdResourceLoader
 */
public interface BdLoaderFactory {
	/**
	 * @param type 资源类型
	 * @return 该类型的载入器，不支持的类型为null
	 */
	public BdResourceLoaderProc getLoaderProc(int type);
}
