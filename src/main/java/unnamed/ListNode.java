/*
 * Doubly linked list node drawn from a static pool of 4096 nodes that initPool must create before
 * acquire is used. acquire pops the top node and resets it, and release pushes a node back without
 * touching its links. A head node acts as a sentinel: most searches, buildTable and clearFlags
 * start from next, while count, last, at and findByIdFromSelf include the receiver.
 */
package unnamed;

public final class ListNode implements GameLayoutConfig {
	static ListNode[] pool = null;

	static int poolTop = 0;

	int[] data;

	int mode;

	int index;

	byte type;

	int id;

	String text;

	int xPos;

	int yPos;

	int width;

	int height;

	int priority;

	int code;

	boolean dirty;

	int value;

	boolean enabled;

	int level;

	String[] names;

	short size;

	ListNode prev;

	ListNode next;

	private ListNode() {
		this.reset();
	}

	/**
	 * Does not reset the node; reset happens when it is next acquired.
	 */
	final void release() {
		++poolTop;
		pool[poolTop] = this;
	}

	static void initPool() {
		if (pool == null) {
			pool = new ListNode[4096];
			// poolTop indexes the next node to hand out and counts down from 4095 as nodes are
			// acquired.
			poolTop = 4095;
			for (int i = 0; i < 4096; i++) {
				pool[i] = new ListNode();
			}

		}
	}

	static void insertNode(ListNode head, int id, int code, int amount, int x, int width, int height) {
		insertChild(head, id, code, amount, x, width, height);
	}

	static void link(ListNode head, ListNode node) {
		if (head != null) {
			head.insertAfter(node);
		}
	}

	private static void insertChild(ListNode head, int id, int code, int amount, int x, int width, int height) {
		// target is the head when ids match, the list's last node when the head's id is smaller,
		// and null when it is larger.
		ListNode target = head.findInsertPoint(id);

		// A non-positive amount adds nothing; a positive one is stored as its decimal text.
		if (amount > 0) {
			ListNode node = acquire();
			node.id = id;
			node.code = code;
			node.text = GameScreen.intToString(amount);
			node.xPos = x;
			node.width = width;
			node.height = height;
			node.dirty = false;
			target.insertAfter(node);
		}
	}

	final void releaseRest() {
		ListNode p;
		// Returns each following node to the pool; this node's next link is left as it was.
		for (p = next; p != null; p = p.next) {
			p.release();
		}
	}

	final ListNode findByCode(int[][] table, int keyColumn, int column, int category) {
		for (ListNode p = next; p != null; p = p.next) {
			// Finds the row whose keyColumn matches the node's code, indexes itemTable2 with that
			// row's column value and compares the tens part of entry 12, e.g. 37 / 10 gives
			// category 3.
			if (GameScreen.itemTable2[table[GameScreen.findIndexByValue(p.code, table, keyColumn)][column]][12] / 10 == category) {
				return p;
			}
		}

		return null;
	}

	static ListNode acquire() {
		ListNode node = pool[poolTop];
		--poolTop;
		node.reset();
		return node;
	}

	private void reset() {
		this.prev = null;
		this.next = null;
		this.type = -1;
		this.id = 0;
		this.text = "0";
		this.xPos = 0;
		this.priority = -100;
		this.index = -1;
		this.code = -1;
		this.enabled = false;
		this.value = -1;
		this.level = -1;
		this.dirty = false;
		this.mode = 0;
	}

	private ListNode findInsertPoint(int startId) {
		ListNode node = this;
		if (this.id != startId) {
			if (this.id > startId) {
				node = null;
			} else {
				while (node.next != null) {
					node = node.next;
				}
			}
		}

		return node;
	}

	final void insertAfter(ListNode nn) {
		// Splices nn between this node and its old successor, keeping both directions linked.
		if (this.next != null) {
			this.next.prev = nn;
			nn.next = this.next;
		}

		this.next = nn;
		nn.prev = this;
	}

	final void unlink(boolean recycle) {
		if (this.prev != null) {
			this.prev.next = this.next;
		}

		if (this.next != null) {
			this.next.prev = this.prev;
		}

		this.next = null;
		this.prev = null;
		// With recycle false the node is only detached and the caller keeps it.
		if (recycle) {
			this.release();
		}

	}

	final int count() {
		int total = 0;
		// Counts this node as well, so a node with no successors gives 1.
		for (ListNode node = this; node != null; ++total) {
			node = node.next;
		}

		return total;
	}

	// Groups the values of the following nodes into rows chosen by the tens digit of their code
	final int[][] buildTable() {
		// Ten rows of 60 slots, with -1 marking an empty slot.
		int[][] table = new int[10][60];

		for (int row = 0; row < 10; ++row) {
			for (int col = 0; col < 60; ++col) {
				table[row][col] = -1;
			}
		}

		ListNode node = this.next;
		int total = node == null ? 0 : node.count();
		for (int n = 0; total > n; ++n) {
			// The row is the tens digit of the code; for example code 1234 goes to row 3.
			int row = node.code / 10 % 10;
			int col;
			for (col = 0; col < table[row].length && table[row][col] >= 0; ++col) {
				;
			}

			if (col < table[row].length && table[row][col] == -1) {
				table[row][col] = node.value;
			} else {
				// A full row is copied into an array one slot longer and the value is appended, so
				// each extra value grows that row by one.
				int[] grown = new int[table[row].length + 1];

				for (int k = 0; k < table[row].length; ++k) {
					grown[k] = table[row][k];
				}

				table[row] = null;
				table[row] = grown;
				table[row][grown.length - 1] = node.value;
			}
			node = node.next;
		}

		return table;
	}

	final ListNode last() {
		ListNode node;
		for (node = this; node.next != null; node = node.next) {
			;
		}

		return node;
	}

	/**
	 * Copies the payload fields but not prev, next, mode or size; the data and names arrays end up
	 * shared by reference.
	 */
	final void copyFrom(ListNode other) {
		this.id = other.id;
		this.type = other.type;
		this.text = other.text;
		this.xPos = other.xPos;
		this.width = other.width;
		this.data = other.data;
		this.height = other.height;
		this.priority = other.priority;
		this.index = other.index;
		this.code = other.code;
		this.enabled = other.enabled;
		this.value = other.value;
		this.level = other.level;
		this.names = other.names;
		this.dirty = other.dirty;
	}

	final void clearFlags() {
		for (ListNode node = this.next; node != null; node = node.next) {
			node.dirty = false;
		}

	}

	final void remove() {
		this.unlink(false);
	}

	/**
	 * Index 0 returns this node and an index past the end returns null.
	 */
	final ListNode at(int index) {
		ListNode node = null;
		if (index < 0) {
			node = null;
		} else {
			node = this;

			for (int i = 0; i < index; ++i) {
				if (node != null) {
					node = node.next;
				}
			}
		}

		return node;
	}

	final ListNode findById(int id) {
		ListNode node;
		for (node = this.next; node != null; node = node.next) {
			if (node.id == id) {
				return node;
			}
		}

		node = null;
		return node;
	}

	/**
	 * Unlike findById, also checks this node's own id.
	 */
	final ListNode findByIdFromSelf(int id) {
		ListNode node;
		for (node = this; node != null; node = node.next) {
			if (node.id == id) {
				return node;
			}
		}

		node = null;
		return node;
	}

	final ListNode findByI(int code) {
		ListNode node;
		for (node = this.next; node != null; node = node.next) {
			if (node.code == code) {
				return node;
			}
		}

		node = null;
		return node;
	}

	final ListNode findByK(int value) {
		ListNode node;
		for (node = this.next; node != null; node = node.next) {
			if (node.value == value) {
				return node;
			}
		}

		node = null;
		return node;
	}
}
