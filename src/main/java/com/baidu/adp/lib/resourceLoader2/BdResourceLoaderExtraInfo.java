package com.baidu.adp.lib.resourceLoader2;

/**
 * 资源的外部信息，载入时原样交给载入器和回调
 */
public class BdResourceLoaderExtraInfo {
}
