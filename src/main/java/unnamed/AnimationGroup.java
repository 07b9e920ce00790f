/*
 * Plays a timeline of child sprites as one Sprite. Each added step stores a child, an optional
 * fixed frame, start and target positions, a start tick, a duration and a visibility window in
 * parallel arrays indexed from 0 to size. update advances tick, moves every step inside its time
 * window by linear interpolation and sets ready once every step's end tick has been reached. draw
 * paints the optional splash layer and then each visible child, and reset rewinds positions and
 * tick. Capacity is fixed by the constructor, so adding more than count steps runs past the
 * arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class AnimationGroup extends Sprite {
	int count;
	Sprite[] children;
	int[] frameIndex;
	int[] targetX;
	int[] targetY;
	int[] startX;
	int[] startY;
	int[] curX;
	int[] curY;
	int[] startTime;
	int[] duration;
	int[] showFrom;
	int[] showLength;
	int layer;
	int size;

	/**
	 * Uses a default duration of 0, so every step keeps the length it is added with.
	 */
	public AnimationGroup(int initialCount, int layer) {
		this(initialCount, 0, layer);
	}

	public AnimationGroup(int initialCount, int defaultDuration, int layer) {
		this.count = initialCount;
		this.children = new Sprite[this.count];
		this.frameIndex = new int[this.count];
		this.targetX = new int[this.count];
		this.targetY = new int[this.count];
		this.startX = new int[this.count];
		this.startY = new int[this.count];
		this.curX = new int[this.count];
		this.curY = new int[this.count];
		this.startTime = new int[this.count];
		this.duration = new int[this.count];
		this.showFrom = new int[this.count];
		this.showLength = new int[this.count];
		// A nonzero default overrides the length given to later steps, because addStepFull only
		// uses length while the slot is still 0.
		for (int i = 0; i < this.count; ++i) {
			this.duration[i] = defaultDuration;
		}
		this.layer = layer;
		this.size = 0;
	}

	private void addStep(Sprite sprite, int fromX, int fromY, int toX, int toY,
			int start, int length) {
		this.addStepDelayed(sprite, fromX, fromY, toX, toY, start, length, start, 0);
	}

	private void addStepTimed(Sprite sprite, int frame, int fromX, int fromY,
			int toX, int toY, int start, int length) {
		this.addStepRaw(sprite, frame, fromX, fromY, toX, toY, start, length, start, 0);
	}

	private void addStepDelayed(Sprite sprite, int fromX, int fromY, int toX,
			int toY, int start, int length, int showAt, int showFor) {
		this.addStepFull(sprite, -1, fromX, fromY, toX, toY, start, length, showAt,
				showFor);
	}

	private void addStepFull(Sprite sprite, int frame, int fromX, int fromY,
			int toX, int toY, int start, int length, int showAt, int showFor) {
		ready = false;
		this.children[this.size] = sprite;
		this.frameIndex[this.size] = frame;
		this.startX[this.size] = fromX;
		this.startY[this.size] = fromY;
		this.targetX[this.size] = toX;
		this.targetY[this.size] = toY;
		this.curX[this.size] = this.startX[this.size];
		this.curY[this.size] = this.startY[this.size];
		this.startTime[this.size] = start;
		// Keeps the constructor default when it is nonzero; for example a default of 10 ignores a
		// length of 4.
		if (this.duration[this.size] == 0) {
			this.duration[this.size] = length;
		}

		this.showFrom[this.size] = showAt;
		this.showLength[this.size] = showFor;
		// A negative frame index means the child is an animated sprite positioned directly
		if (this.frameIndex[this.size] < 0) {
			this.children[this.size].setPosition(this.startX[this.size],
					this.startY[this.size]);
		}

		++this.size;
	}

	@Override
	final void reset() {
		this.tick = 0;
		this.ready = false;

		for (int i = 0; i < this.size; ++i) {
			this.curX[i] = this.startX[i];
			this.curY[i] = this.startY[i];
			// Only children without a fixed frame carry their own animation and position, so only
			// they are reset and moved back to the start.
			if (this.frameIndex[i] < 0) {
				this.children[i].reset();
				this.children[i].setPosition(this.startX[i],
						this.startY[i]);
			}
		}

	}

	@Override
	final void draw(Graphics g, int x, int y) {
		if (this.layer >= 0) {
			GameScreen.drawSplash(g, this.layer);
		}

		for (int i = 0; i < this.size; ++i) {
			// A step shows from tick showFrom onward; showLength <= 0 keeps it visible, otherwise
			// it stops after showFrom + showLength, e.g. showFrom 5 and showLength 3 show ticks 5
			// through 8.
			if (this.showFrom[i] <= this.tick
					&& (this.showLength[i] <= 0 || this.tick <= this.showFrom[i]
							+ this.showLength[i])) {
				if (this.frameIndex[i] >= 0) {
					this.children[i].drawFrame(g, this.curX[i],
							this.curY[i], this.frameIndex[i]);
				} else {
					// Animated children advance their own frame on each draw; their position was
					// set by update through setPosition.
					this.children[i].update();
					this.children[i].draw(g, x, y);
				}
			}
		}

	}

	/**
	 * The step's length and visibility span both equal the sprite's frame count, the difference of
	 * neighbouring frameTable entries, so it shows only while its animation plays.
	 */
	final void addAnimated(Sprite sprite, int x, int y, int start) {
		this.addMoved(sprite, x, y, start, start,
				Sprite.frameTable[sprite.row][sprite.col + 1]
						- Sprite.frameTable[sprite.row][sprite.col]);
	}

	/**
	 * Starts at tick 0 and, unless the constructor gave a default duration, keeps duration 0 and
	 * therefore never leaves the from position.
	 */
	final void addAt(Sprite sprite, int fromX, int fromY, int toX, int toY) {
		this.addStep(sprite, fromX, fromY, toX, toY, 0, 0);
	}

	final void addAtWith(Sprite sprite, int frame, int fromX, int fromY, int toX,
			int toY) {
		this.addStepTimed(sprite, frame, fromX, fromY, toX, toY, 0, 0);
	}

	@Override
	final void update() {
		++this.tick;
		this.ready = true;

		for (int i = 0; i < this.size; ++i) {
			// The window is startTime < tick <= startTime + duration, so a step with duration 0 is
			// never interpolated and never divides by zero.
			if (this.startTime[i] < this.tick
					&& this.tick <= this.startTime[i] + this.duration[i]) {
				// Integer interpolation: from 0 to 30 with startTime 2 and duration 3 gives 10, 20
				// and 30 at ticks 3, 4 and 5.
				this.curX[i] = this.startX[i]
						+ (this.targetX[i] - this.startX[i])
						* (this.tick - this.startTime[i])
						/ this.duration[i];
				this.curY[i] = this.startY[i]
						+ (this.targetY[i] - this.startY[i])
						* (this.tick - this.startTime[i])
						/ this.duration[i];
				if (this.frameIndex[i] < 0) {
					this.children[i].setPosition(this.curX[i],
							this.curY[i]);
				}
			}

			// ready stays true only if tick has reached the end tick of every step.
			if (this.ready
					&& this.tick < this.startTime[i] + this.duration[i]) {
				this.ready = false;
			}
		}

	}

	final void addMoved(Sprite sprite, int x, int y, int start, int showAt,
			int showFor) {
		// From and to are the same point, so the step stays still for as long as its animation
		// runs.
		this.addStepDelayed(sprite, x, y, x, y, start,
				Sprite.frameTable[sprite.row][sprite.col + 1]
						- Sprite.frameTable[sprite.row][sprite.col], showAt, showFor);
	}

	final void addStepRaw(Sprite sprite, int frame, int fromX, int fromY, int toX,
			int toY, int start, int length, int showAt, int showFor) {
		this.addStepFull(sprite, frame, fromX, fromY, toX, toY, start, length, showAt,
				showFor);
	}
}
