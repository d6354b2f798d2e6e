// Stand-in for the Baidu search SDK's SearchResult: the outcome of a search on Baidu's servers.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
