package com.vallavan.app.bean;

import com.mivilia.ihome.module.neighbor.NeighborPostTypeTo;

import java.util.List;

/** The post-type list reply ({"data": [...]}) as read with Gson. */
public class FirstLoadType {
	private List<NeighborPostTypeTo> data;

	public List<NeighborPostTypeTo> getData() {
		return data;
	}

	public void setData(List<NeighborPostTypeTo> data) {
		this.data = data;
	}
}
