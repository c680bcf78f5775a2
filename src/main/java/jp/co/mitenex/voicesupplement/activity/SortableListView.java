package jp.co.mitenex.voicesupplement.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * setSortable(true) の間、行をドラッグして並べ替えられるListView。
 * 並べ替え自体はリスナーが行う。
 */
public class SortableListView extends ListView {

	public interface DragListener {
		/** ドラッグ開始。戻り値がドラッグ中の位置になる */
		int onStartDrag(int position);
		/** 指が別の行に移った。戻り値が次の positionFrom になる */
		int onDuringDrag(int positionFrom, int positionTo);
		/** ドラッグ終了（開始位置、終了位置） */
		boolean onStopDrag(int positionFrom, int positionTo);
	}

	public static class SimpleDragListener implements DragListener {
		@Override
		public int onStartDrag(int position) {
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {
			return positionFrom;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo) {
			return false;
		}
	}

	private final int touchSlop;
	private final Paint dragPaint = new Paint();
	private DragListener dragListener = new SimpleDragListener();
	private boolean sortable = false;
	private boolean dragging = false;
	private int startPosition = INVALID_POSITION;
	private int position = INVALID_POSITION;
	private int downY, dragY;
	private Bitmap dragBitmap;

	public SortableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(180);
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!sortable) {
			return super.onInterceptTouchEvent(ev);
		}
		handleDrag(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sortable) {
			return super.onTouchEvent(ev);
		}
		handleDrag(ev);
		return true;
	}

	private void handleDrag(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			position = pointToPosition(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (position == INVALID_POSITION || Math.abs(y - downY) <= touchSlop) {
					break;
				}
				startDrag();
				if (!dragging) {
					break;
				}
			}
			dragY = y;
			int to = pointToPosition(x, y);
			if (to != INVALID_POSITION && to != position) {
				position = dragListener.onDuringDrag(position, to);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				clearDragBitmap();
				dragListener.onStopDrag(startPosition, position);
				invalidate();
			}
			position = INVALID_POSITION;
			break;
		}
	}

	private void startDrag() {
		// 行が非表示にされる前に、その見た目を写しておく
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null && row.getWidth() > 0 && row.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(dragBitmap));
		}
		position = dragListener.onStartDrag(position);
		startPosition = position;
		dragging = position != INVALID_POSITION;
		if (!dragging) {
			clearDragBitmap();
		}
	}

	private void clearDragBitmap() {
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragBitmap.getHeight() / 2, dragPaint);
		}
	}
}
