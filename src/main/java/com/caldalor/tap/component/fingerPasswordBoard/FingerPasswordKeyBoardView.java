/*
 * Records a finger's path across a 3×3 grid of points and reports it to the listener. onTouchEvent
 * starts a fresh drawing on down and adds each point the finger comes near through touch. On up or
 * cancel it calls finishDrawing, which builds loginPWD and chooses the callback. onDraw paints
 * from the same points, error and finger fields each frame. firstPWD holds the first drawing
 * between the two ifSave drawings, so both must be drawn on this same instance.
 */
package com.caldalor.tap.component.fingerPasswordBoard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine-point gesture pad. A drawing is the points the finger passes, in order, written as the
 * digits 1-9 (row by row). With ifSave the pattern is set: the first drawing gives onPWDSet, a
 * matching second one onPWDSetAgain, a different one onPWDError (and setting starts over).
 * Without ifSave every drawing gives onLogin, and the listener checks getLoginPWD().
 */
public class FingerPasswordKeyBoardView extends View {

	/**
	 * onPointDragUp fires before the mode-specific callback for every drawing that touched a
	 * point, and only when a listener is set.
	 */
	public interface OnPanelListener {
		void onPointDragUp(FingerPasswordKeyBoardView tlv);

		void onPWDSetAgain(FingerPasswordKeyBoardView tlv);

		void onPWDSet(FingerPasswordKeyBoardView tlv);

		void onPWDError(FingerPasswordKeyBoardView tlv);

		void onLogin(FingerPasswordKeyBoardView tlv);
	}

	public boolean ifSave = false;
	public String ErrorText = "";

	private OnPanelListener onPanelListener;
	private final List<Integer> points = new ArrayList<Integer>();
	/**
	 * Null when no first drawing is waiting. It is set by the first ifSave drawing and cleared by
	 * the second, whether or not the two match.
	 */
	private String firstPWD;
	private String loginPWD = "";
	private boolean error;
	private boolean dragging;
	private float fingerX, fingerY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FingerPasswordKeyBoardView(Context context) {
		super(context);
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		this.onPanelListener = onPanelListener;
	}

	/** The last drawing. */
	public String getLoginPWD() {
		return loginPWD;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Makes the view square, with its side the smaller of the width and the height allowed by
		// the height spec.
		int size = Math.min(width, resolveSize(width, heightMeasureSpec));
		setMeasuredDimension(size, size);
	}

	/**
	 * A cell is a third of the shorter side, and point n sits at the centre of cell (n % 3, n /
	 * 3). For example, point 5 in a 300px view is centred at (250, 150).
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		return (point % 3 + 0.5f) * cell();
	}

	private float centerY(int point) {
		return (point / 3 + 0.5f) * cell();
	}

	private void touch(float x, float y) {
		fingerX = x;
		fingerY = y;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			// A point joins when the finger is within 0.35 of a cell of its centre (35px for a
			// 100px cell). The squared distance avoids a square root, and each point joins only
			// once, in the order reached.
			if (!points.contains(i) && dx * dx + dy * dy <= cell() * cell() * 0.35f * 0.35f) {
				points.add(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch clears the last drawing and the red error state.
			points.clear();
			error = false;
			dragging = true;
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			finishDrawing();
			break;
		}
		invalidate();
		return true;
	}

	private void finishDrawing() {
		// A touch that hit no point fires no callback and leaves loginPWD at its previous value.
		if (points.isEmpty()) {
			return;
		}
		StringBuilder pwd = new StringBuilder();
		for (int point : points) {
			// Indices 0–8 become digits 1–9, so points 0, 4, 8 give "159".
			pwd.append(point + 1);
		}
		loginPWD = pwd.toString();
		if (onPanelListener == null) {
			return;
		}
		onPanelListener.onPointDragUp(this);
		if (!ifSave) {
			onPanelListener.onLogin(this);
		} else if (firstPWD == null) {
			firstPWD = loginPWD;
			onPanelListener.onPWDSet(this);
		} else if (firstPWD.equals(loginPWD)) {
			firstPWD = null;
			onPanelListener.onPWDSetAgain(this);
		} else {
			firstPWD = null;
			error = true;
			ErrorText = "两次绘制的手势不一致，请重新设置";
			onPanelListener.onPWDError(this);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = cell() * 0.3f;
		// The drawing turns red after a mismatch and stays red until the next touch down.
		int lit = error ? Color.rgb(255, 80, 80) : Color.rgb(80, 170, 255);
		paint.setStrokeWidth(radius / 5);
		paint.setColor(lit);
		for (int i = 1; i < points.size(); i++) {
			canvas.drawLine(centerX(points.get(i - 1)), centerY(points.get(i - 1)),
					centerX(points.get(i)), centerY(points.get(i)), paint);
		}
		// While the finger is down, a line also runs from the last point to the finger.
		if (dragging && !points.isEmpty()) {
			int last = points.get(points.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = points.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(on ? lit : Color.rgb(200, 200, 200));
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
