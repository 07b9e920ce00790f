/*
 * Pooled task driven by a state machine: state 0 waits, state 1 runs dispatchA, which moves to
 * state 2 and starts work for the task's kind in GameScreen, state 2 runs dispatchB once per
 * update, and state 3 means done. update also updates every subtask and returns true only when
 * this task and all its subtasks are done. initPool creates 128 tasks, acquire pops one without
 * clearing it and release returns it with its whole subtask tree. The static busy flag is cleared
 * on acquire and whenever an update is not done.
 */
package unnamed;

public final class Task implements GameLayoutConfig {

	static boolean busy = false;

	static int counter = 0;

	private static Task[] pool = null;

	static int poolTop = 0;

	int phase;

	int[] data;

	int state;

	int kind;

	int x;

	int y;

	int z;

	int speed;

	int step;

	int valueCount;

	int mode;

	int timer;

	int tick;

	/**
	 * Holds at most 16 subtasks and 10 values; adding more runs past these arrays.
	 */
	Task[] subtasks = new Task[16];

	int[] values = new int[10];

	int subtaskCount = 0;

	int depth = 0;

	private Task() {
	}

	/**
	 * Callers set the task up with init, because acquire clears no fields.
	 */
	static Task acquire() {
		Task task = pool[poolTop];
		--poolTop;
		busy = false;
		return task;
	}

	static void initPool() {
		if (pool == null) {
			pool = new Task[128];
			poolTop = 127;

			for (int i = 0; i < 128; i++) {
				pool[i] = new Task();
			}

		}
	}

	final void init(int kind, int mode) {
		this.kind = kind;
		this.mode = mode;
		this.state = 0;
		this.depth = 0;
		this.tick = 0;
		this.step = 0;
		this.phase = 0;
	}

	private void stepInit() {
		// Only mode 0 moves on to state 1; any other mode stays in state 0 until restart or a
		// handler changes it.
		switch (this.mode) {
		case 0:
			this.state = 1;
		default:
		}
	}

	final void addSubtask(Task task) {
		this.subtasks[this.subtaskCount] = task;
		++this.subtaskCount;
	}

	/**
	 * Follows the first-subtask chain down to its deepest task, or returns this task when it has
	 * no subtasks.
	 */
	final Task root() {
		Task root = this;
		if (this.subtaskCount > 0) {
			for (root = this.subtasks[0]; root.subtaskCount > 0; root = root.subtasks[0]) {
				;
			}
		}

		return root;
	}

	private void reset() {
		this.subtaskCount = 0;
		this.valueCount = 0;
		this.data = null;
	}

	/**
	 * With no subtasks this returns true.
	 */
	final boolean allSubtasksDone() {
		boolean done = false;

		for (int i = 0; i < this.subtaskCount; ++i) {
			if (this.subtasks[i].state != 3) {
				return done;
			}
		}

		done = true;
		return done;
	}

	final boolean update() {
		boolean done = false;
		switch (this.state) {
		case 0:
			this.stepInit();
		default:
			break;
		case 1:
			this.dispatchA();
			done = false;
			break;
		case 2:
			this.dispatchB();
			done = false;
			break;
		case 3:
			done = true;
		}

		for (int i = 0; i < this.subtaskCount; ++i) {
			// The &= operator still calls update on every subtask, so all of them advance even
			// after done is false.
			done &= this.subtasks[i].update();
		}

		if (!done) {
			busy = false;
		}

		return done;
	}

	final void setup(int x, int y, int z, int value, int valueCount) {
		this.x = x;
		this.y = y;
		this.z = z;
		// Stores the first value but sets valueCount separately, so a later pushValue writes at
		// valueCount.
		this.values[0] = value;
		this.valueCount = valueCount;
	}

	final void release() {
		for (int i = 0; i < this.subtaskCount; ++i) {
			// Releases subtasks depth first before returning this task to the pool.
			this.subtasks[i].release();
			this.subtasks[i] = null;
		}

		this.reset();
		++poolTop;
		pool[poolTop] = this;
	}

	// Starts the work for this task's kind and moves it to the running state
	private void dispatchA() {
		// Set before the handler runs, so any state the handler sets in this task replaces it.
		this.state = 2;
		switch (this.kind) {
		case 0:
			GameScreen.beginTaskKind0(this);
			break;
		case 1:
			GameScreen.beginTaskKind1(this);
			break;
		case 2:
			GameScreen.setupFrame(this);
			break;
		case 3:
			GameScreen.beginTaskKind3(this);
			break;
		case 4:
			GameScreen.beginTaskKind4(this);
			break;
		case 5:
			GameScreen.beginTaskKind5(this);
			break;
		case 6:
			GameScreen.beginTaskKind6(this);
			break;
		case 7:
			GameScreen.beginTaskKind7(this);
			break;
		case 8:
			GameScreen.beginTaskKind8(this);
			break;
		case 9:
			GameScreen.beginTaskKind9(this);
			break;
		case 10:
			GameScreen.beginTaskKind10(this);
			break;
		case 11:
			GameScreen.resetScroll();
			break;
		case 12:
			GameScreen.setModeSeven();
			break;
		case 13:
			GameScreen.beginTaskKind13(this);
			break;
		case 14:
			GameScreen.beginTaskKind14(this);
			break;
		case 15:
			GameScreen.resetCounter(this);
		}

	}

	final void pushValue(int value) {
		this.values[this.valueCount] = value;
		++this.valueCount;
	}

	// Advances the running work for this task's kind by one tick
	private void dispatchB() {
		switch (this.kind) {
		case 0:
			this.state = 3;
			break;
		case 1:
			// Kind 1 waits for all subtasks, restarts the second one, then waits again before
			// finishing; it needs at least two subtasks.
			switch (this.step) {
			case 0:
				if (this.allSubtasksDone()) {
					this.subtasks[1].restart();
					this.step = 1;
				}

				++this.tick;
				return;
			case 1:
				if (this.allSubtasksDone()) {
					this.state = 3;
				}

				++this.tick;
				return;
			default:
				++this.tick;
				return;
			}
		case 2:
			GameScreen.runTaskKind2(this);
			break;
		case 3:
			GameScreen.runTaskKind3(this);
			break;
		case 4:
			GameScreen.runTaskKind4And10(this);
			break;
		case 5:
			GameScreen.runTaskKind5(this);
			break;
		case 6:
			GameScreen.runTaskKind6(this);
			break;
		case 7:
			GameScreen.runTaskKind7(this);
			break;
		case 8:
			this.state = 3;
			break;
		case 9:
			GameScreen.runTaskKind9(this);
			break;
		case 10:
			GameScreen.runTaskKind4And10(this);
			break;
		case 11:
			GameScreen.runTaskKind11(this);
			break;
		case 12:
			GameScreen.runTaskKind12(this);
			break;
		case 13:
			GameScreen.runTaskKind13(this);
			break;
		case 14:
			GameScreen.runTaskKind14(this);
			break;
		case 15:
			GameScreen.loadResources(this);
			break;
		case 16:
			GameScreen.runTaskKind16(this);
		}

		++this.tick;
	}

	final void restart() {
		// Puts the task back to state 1, so the next update runs dispatchA again.
		this.state = 1;
		this.tick = 0;
	}

	final void allocate() {
		// A fresh 199-int array that reset drops again on release.
		this.data = new int[199];
	}
}
