/*
 * Shows the move history in a ListView where a move-number row comes before every two moves, so
 * moves and list rows use different indexes. The public HistoryControl methods post work to the UI
 * thread, which then calls the synchronized helpers that edit the moves list and notify the
 * adapter; the adapter builds its rows from that same list. Clicking a move row records it as
 * selected and reports its move index to the listener. After reset every helper returns early.
 */
package fr.eldelin.games.droidGui.view.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.eldelin.games.app.game.MoveInfoSignature;
import fr.eldelin.games.drcheckers.R;
import fr.eldelin.games.droidGui.UiThread;
import fr.eldelin.games.pgn.load.MoveNotation;
import fr.eldelin.games.view.control.HistoryControl;

import java.util.LinkedList;
import java.util.List;

public final class MoveListView implements HistoryControl {

	/** a move item kind. */
	public static final class ListItemType {
		public static final int INDEX_TYPE = 1;
		public static final int MOVE_TYPE = 2;
		private static final int[] VALUES = new int[] { INDEX_TYPE, MOVE_TYPE };

		protected ListItemType() {
		}
	}

	/**
	 * A holder for a row view, stored as the view's tag, caching its label.
	 */
	static final class MoveViewHolder {
		TextView label;
		final View root;

		public MoveViewHolder(View root) {
			this.root = root;
			root.setTag(this);
		}

		final void setRowColor(int color) {
			root.setBackgroundColor(color);
		}
	}

	/**
	 * Adapter for displaying moves AND index.
	 */
	public final class MoveListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MoveListAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
		}

		@Override
		public final int getCount() {
			// inserted index add one item every 2 move
			final int indexCount = (moves.size() + 1) / 2;
			// Example: 3 moves need 2 number rows, giving 5 rows in the order number, move, move,
			// number, move.
			return moves.size() + indexCount;
		}

		@Override
		public final Object getItem(int arg0) {
			return moves.get(arg0);
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final int getItemViewType(int row) {
			// Index rows report view type 1 and move rows report 0, both inside the 0..1 range
			// that getViewTypeCount allows.
			return (isIndexRow(row) ? ListItemType.MOVE_TYPE : ListItemType.INDEX_TYPE) - 1;
		}

		@Override
		public final View getView(int row, View convertView, ViewGroup parent) {
			MoveViewHolder holder;
			// The list recycles views per view type, so a non-null convertView already has the
			// layout for this row's kind and carries its holder as its tag.
			if (convertView == null) {
				int layoutId = isIndexRow(row) ? R.layout.index_list_item : R.layout.move_list_item;
				View view = inflater.inflate(layoutId, null);
				holder = new MoveViewHolder(view);
			} else {
				holder = (MoveViewHolder) convertView.getTag();
			}
			String label;
			int background;
			if (isIndexRow(row)) {
				// Index rows sit at 0, 3, 6, so row / 3 numbers them 0, 1, 2.
				int index = row / 3;
				label = String.valueOf(index);
				background = indexColor;
			} else {
				// Subtracts the number rows at and above it: row 4 becomes 4 - 1 - 1 = move 2, and
				// row 5 becomes move 3.
				int moveRow = row - (row / 3) - 1;
				label = moves.get(moveRow);
				background = itemColor;
			}
			holder.setRowColor(background);
			// The selection colour overrides the background chosen above for the row whose
			// position matches selectedIndex.
			if (selectedIndex == row) {
				holder.setRowColor(selectionColor);
			}
			// The label is looked up once per holder and reused when the view is recycled.
			if (holder.label == null) {
				holder.label = (TextView) holder.root.findViewById(R.id.text);
			}
			holder.label.setText(label);
			return holder.root;
		}

		@Override
		public final int getViewTypeCount() {
			return 2;
		}
	}

	HistoryControl.IndexListener listener;

	public final int indexColor;
	public final int itemColor;
	public final int selectionColor;
	private ListView listView = null;
	private MoveListAdapter adapter;

	final List<String> moves = new LinkedList<String>();
	boolean frozen = false;

	/**
	 * Row position of the selected move, or -1 for none; it is volatile because clicks and
	 * selectIndex write it and getView reads it.
	 */
	volatile int selectedIndex = -1;

	public MoveListView(Activity activity) {
		indexColor = activity.getResources().getColor(R.color.move_index_background);
		itemColor = activity.getResources().getColor(R.color.move_list_item_background);
		selectionColor = activity.getResources().getColor(R.color.move_list_item_selection);
		listView = (ListView) activity.findViewById(R.id.moveList);

		adapter = new MoveListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int row = position;
				// Number rows are ignored; a move row is turned back into its move index with the
				// same formula getView uses.
				if (!isIndexRow(row)) {
					selectedIndex = row;
					int sourceIndex = row - (row / 3) - 1;
					listener.onIndexChanged(sourceIndex);
				}
			}
		});
	}

	private void addMove(MoveInfoSignature move) {
		moves.add(MoveNotation.formatSignature(move.signature));
	}

	static boolean isIndexRow(int row) {
		return (row % 3) == 0;
	}

	@Override
	public final void clear() {
		// Posted so moves and the adapter change only on the UI thread; truncate, select, add and
		// setMoves do the same.
		UiThread.post(new Runnable() {
			@Override
			public final void run() {
				clearMoves();
			}
		});
	}

	/**
	 * erase /clears the entire list of moves.
	 */
	final synchronized void clearMoves() {
		// The frozen check stops runnables still queued after reset from reaching the adapter,
		// which reset sets to null.
		if (frozen) {
			return;
		}
		moves.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void init() {
	}

	@Override
	public final synchronized void reset() {
		frozen = true;
		adapter.inflater = null;
		listView.setOnItemClickListener(null);
		listView = null;
		adapter = null;
		listener = null;
	}

	@Override
	public final void truncate(final int moveIndex) {
		UiThread.post(new Runnable() {
			@Override
			public final void run() {
				truncateTo(moveIndex);
			}
		});
	}

	@Override
	public final void select(final int index) {
		UiThread.post(new Runnable() {
			@Override
			public final void run() {
				selectIndex(index);
			}
		});
	}

	/**
	 * selects a move in the list. MoveIndexes are specified as ply.
	 */
	final synchronized void selectIndex(int moveIndex) {
		if (frozen) {
			return;
		}
		// Inverse of the move-row formula: move 0 goes to row 1, and move 2 goes to 2 + 1 + 1 =
		// row 4.
		int newSelectedIndex = moveIndex + 1 + (moveIndex / 2);
		boolean selectionChanged = selectedIndex != newSelectedIndex;
		selectedIndex = newSelectedIndex;
		adapter.notifyDataSetChanged();
		// Scrolls only when the selection moved, so selecting the same move again does not jump
		// the list.
		if (selectionChanged) {
			listView.setSelection(newSelectedIndex);
		}
	}

	@Override
	public final void add(final MoveInfoSignature move) {
		UiThread.post(new Runnable() {
			@Override
			public final void run() {
				appendMove(move);
			}
		});
	}

	/**
	 * appends a move in the list. No scroll occurs.
	 * 
	 * @param move a move to add
	 */
	final synchronized void appendMove(MoveInfoSignature move) {
		if (frozen) {
			return;
		}
		addMove(move);
		adapter.notifyDataSetChanged();
	}

	/**
	 * truncates the list to the specified index. MoveIndexes are specified as
	 * ply.
	 */
	final synchronized void truncateTo(int moveIndex) {
		if (frozen) {
			return;
		}
		// Keeps the moves before moveIndex and removes the rest; moveIndex must lie between 0 and
		// the list size or subList throws. With 5 moves, truncateTo(2) keeps moves 0 and 1.
		moves.subList(moveIndex, moves.size()).clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void setListener(IndexListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setMoves(final List<MoveInfoSignature> moves) {
		UiThread.post(new Runnable() {
			@Override
			public final void run() {
				// Moves are appended after any already listed, so replacing the history needs a
				// clear first.
				appendMoves(moves);
			}
		});
	}

	/**
	 * appends an existing list of moves to the list.
	 */
	final synchronized void appendMoves(List<MoveInfoSignature> forwardMoves) {
		if (frozen) {
			return;
		}
		for (MoveInfoSignature move : forwardMoves) {
			addMove(move);
		}
		adapter.notifyDataSetChanged();
	}
}
