/*
 * Plain mutable holder for four coordinate integers (x, colx, y, rowy), a path integer and two
 * flags, rec and just, with a getter and setter for each field.
 */
package com.vallavan.app.bean;

public class DragInfo {
	private int x;
	private int colx;
	private int y;
	private int rowy;
	private int path;
	private boolean rec;
	/**
	 * No constructor takes this flag, so it stays false until setJust is called.
	 */
	private boolean just;

	public DragInfo(int x, int colx, int y, int rowy, int path) {
		super();
		this.x = x;
		this.colx = colx;
		this.y = y;
		this.rowy = rowy;
		this.path = path;
	}

	/**
	 * Only path is set; every other field keeps its Java default of 0 or false.
	 */
	public DragInfo(int path) {
		super();
		this.path = path;
	}

	public DragInfo(int path, boolean rec) {
		super();
		this.path = path;
		this.rec = rec;
	}

	public DragInfo(int x, int colx, int y, int rowy, int path, boolean rec) {
		super();
		this.x = x;
		this.colx = colx;
		this.y = y;
		this.rowy = rowy;
		this.path = path;
		this.rec = rec;
	}

	public DragInfo() {
	}

	/**
	 * Unlike the five-integer constructor, this one leaves path at 0 and sets rec instead.
	 */
	public DragInfo(int x, int colx, int y, int rowy, boolean rec) {
		super();
		this.x = x;
		this.colx = colx;
		this.y = y;
		this.rowy = rowy;
		this.rec = rec;
	}

	public boolean isJust() {
		return just;
	}

	public void setJust(boolean just) {
		this.just = just;
	}

	public boolean isRec() {
		return rec;
	}

	public void setRec(boolean rec) {
		this.rec = rec;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getRowy() {
		return rowy;
	}

	public void setRowy(int rowy) {
		this.rowy = rowy;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getColx() {
		return colx;
	}

	public void setColx(int colx) {
		this.colx = colx;
	}

	public int getPath() {
		return path;
	}

	public void setPath(int path) {
		this.path = path;
	}

}
