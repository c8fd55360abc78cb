/*
 * Each stage takes the resource key. The memory lookup gets only the extra info, while the local
 * and remote lookups receive the whole BdResourceLoaderTask.
 */
package com.baidu.adp.lib.resourceLoader2;

/**
 * 一类资源的载入器：先查内存，再在工作线程里查本地，最后取远端
 */
public interface BdResourceLoaderProc {
	public Object getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo);

	public Object getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task);

	public Object getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task);
}
