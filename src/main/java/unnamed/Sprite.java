package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animation sheet over one image, and the battle or map unit drawn with it. The static tables
 * hold the records of /anim.bin (GameScreen.readRecord), one row per record id (0 to 95):
 * modules are rectangles of the image, frames place modules, and actions play frames in turn.
 */
class Sprite {

	/** Per record: x, y, width, height of each module in the image. */
	static short[][] moduleData;
	/** Per record: where each frame starts in frameData (cumulative, entry 0 is 0). */
	static short[][] frameOffsets;
	/** Per record: module, dx, dy, transform of each part of each frame. */
	static short[][] frameData;
	/** Per record: where each action starts in animFrames (cumulative, entry 0 is 0). */
	static short[][] frameTable;
	/** Per record: the frame of each action step. */
	static byte[][] animFrames;
	/** Per record: how many updates each action step is shown. */
	static byte[][] animDelays;
	/** Per record: dx, dy of each action step. */
	static byte[][] animPositions;

	/** Record id in the tables. */
	int row;
	/** Current action, -1 for none. */
	int col;
	/** Step of the current action. */
	private int step;
	/** Updates spent on the current step. */
	int tick;
	/** Set when an action that does not loop has shown its last step. */
	boolean ready;
	boolean looping;
	Image image;
	boolean loaded;

	int posX;
	int posY;
	int homeX;
	int homeY;
	int targetX;
	int targetY;
	/** Facing: 0 up, 1 right, 2 down, 3 left. */
	int direction;
	/** Walking action of the facing (direction + 4). */
	int baseFrame;
	/** x, y, width, height relative to the position. */
	int[] hitBox;
	int[] bounds;
	int boundsWidth;
	int boundsHeight;
	/** Drawn mirrored (units of the second side). */
	boolean flipped;

	boolean visible;
	boolean hidden;
	boolean enabled;
	boolean active;
	boolean acting;
	boolean animating;
	boolean locked;
	boolean dirty;
	boolean highlighted;
	boolean needsRefresh;
	boolean hasTurn;

	int animId;
	int kind;
	int mode;
	int rank;
	int status;
	int pendingAction;
	int currentIndex;
	int homeIndex;
	int iconIndex;
	int portraitIndex;

	/** Unit stats (89). */
	int[] stats;
	/** Effects (199): 0 to 90 modifiers, 91 to 198 timed effects. */
	int[] flags;
	/** Map and widget state; [1] is 1 while shown. */
	int[] state;
	/** Numbers kept as text. */
	String[] texts;
	int[][] slotAssign;
	int[] ranks;
	int[] skillLevels;
	int[] growth;
	int[] baseStats;
	int[] itemIds;
	int[] slotValues;
	int[] slotItems;
	int[] marks;
	int[] equipment;
	int[] equipped;
	int[] entries;
	int entryCount;
	int[] members;
	int[] eventIds;
	int[] extras;
	int[] skillValues;
	int[] points;
	int[] values;
	short[] tileIds;
	String[] skillNames;
	String[][][] records;

	String name;
	String label;
	String title;
	String note;
	String playerId;

	ListNode itemList;
	ListNode skillList;
	ListNode pageList;
	ListNode subList;
	ListNode firstNode;
	ListNode secondNode;
	ListNode listHead;
	ListNode buffList;
	ListNode specialList;
	ListNode weaponList;
	ListNode equipList;
	ListNode asList;
	ListNode psList;
	ListNode eqList;

	Sprite() {
	}

	/**
	 * A unit whose image is set later (setImage). anim is the record id, imageSlot its image in
	 * the image cache (always the same number), action the starting action or -1.
	 */
	Sprite(int anim, int imageSlot, int action) {
		this(anim, imageSlot, action, null, false);
		texts = new String[] {"0", "0", "0", "0", "0", "0", "0", "0"};
	}

	Sprite(int anim, int imageSlot, int action, Image image, boolean looping) {
		this.row = anim;
		this.col = action;
		this.image = image;
		this.looping = looping;
		state = new int[17];
		state[1] = 1;
		hitBox = new int[4];
		bounds = new int[4];
	}

	/**
	 * Shows each step of the action for its delay. An action that loops starts again after its
	 * last step; one that does not stays on it and sets ready.
	 */
	void update() {
		if (col < 0 || ready) {
			return;
		}
		int start = frameTable[row][col];
		if (++tick < (animDelays[row][start + step] & 0xFF)) {
			return;
		}
		tick = 0;
		if (start + step + 1 < frameTable[row][col + 1]) {
			step++;
		} else if (looping) {
			step = 0;
		} else {
			ready = true;
		}
	}

	/** Draws the current step at the position less x, y (a camera offset). */
	void draw(Graphics g, int x, int y) {
		if (col < 0) {
			return;
		}
		int i = frameTable[row][col] + step;
		int dx = animPositions[row][i << 1];
		drawFrame(g, posX - x + (flipped ? -dx : dx), posY - y + animPositions[row][(i << 1) + 1],
				animFrames[row][i] & 0xFF);
	}

	/** Draws frame with its anchor at x, y. */
	void drawFrame(Graphics g, int x, int y, int frame) {
		if (image == null) {
			return;
		}
		short[] parts = frameData[row];
		short[] modules = moduleData[row];
		for (int p = frameOffsets[row][frame]; p < frameOffsets[row][frame + 1]; p += 4) {
			int m = parts[p] << 2;
			int dx = parts[p + 1];
			int transform = parts[p + 3] & 7;
			if (flipped) {
				// Mirrored about the anchor; transforms 4 to 7 swap width and height.
				dx = -dx - modules[m + (transform < 4 ? 2 : 3)];
				transform ^= transform < 4 ? 2 : 1;
			}
			g.drawRegion(image, modules[m], modules[m + 1], modules[m + 2], modules[m + 3],
					transform, x + dx, y + parts[p + 2], Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Draws one module with its top left at x, y; transform as in drawRegion (0 to 3 here). */
	void drawFrame(Graphics g, int module, int x, int y, int transform) {
		if (image == null) {
			return;
		}
		int m = module << 2;
		short[] modules = moduleData[row];
		g.drawRegion(image, modules[m], modules[m + 1], modules[m + 2], modules[m + 3],
				transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws one module as it is; module comes before the point. */
	void drawImage(Graphics g, int module, int x, int y) {
		drawFrame(g, module, x, y, 0);
	}

	int frameWidth(int module) {
		return moduleData[row][(module << 2) + 2];
	}

	int frameHeight(int module) {
		return moduleData[row][(module << 2) + 3];
	}

	/** Draws frame, or frame + pressStep while a touch is held inside rect (x, y, w, h). */
	void drawButton(Graphics g, UiNode node, int[] rect, int x, int y, int frame, int pressStep) {
		drawRegion(g, node, rect[0], rect[1], rect[2], rect[3], x, y, frame, pressStep);
	}

	void drawInto(Graphics g, int[] rect, int x, int y, int frame, int pressStep) {
		drawRegion(g, null, rect[0], rect[1], rect[2], rect[3], x, y, frame, pressStep);
	}

	/** As drawButton, with the touch rectangle as four numbers; edges do not count. */
	void drawRegion(Graphics g, UiNode node, int rx, int ry, int rw, int rh, int x, int y,
			int frame, int pressStep) {
		if (GameScreen.moving && GameScreen.touchX > rx && GameScreen.touchX < rx + rw
				&& GameScreen.touchY > ry && GameScreen.touchY < ry + rh) {
			frame += pressStep;
		}
		drawFrame(g, x, y, frame);
	}

	void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/** Sets the position and faces on: action direction + anim * 4 (anim 0 stands, 1 walks). */
	void placeAt(int x, int y, int anim) {
		setPosition(x, y);
		setAction(direction % 4 + anim * 4);
	}

	/** Faces the point x, y along the larger distance. */
	void turnTo(int x, int y, int anim) {
		int dx = x - posX;
		int dy = y - posY;
		if (Math.abs(dx) > Math.abs(dy)) {
			direction = dx > 0 ? 1 : 3;
		} else {
			direction = dy > 0 ? 2 : 0;
		}
		setAction(direction + anim * 4);
	}

	/** Sets the point the unit walks to. */
	void snapTo(int x, int y) {
		targetX = x;
		targetY = y;
	}

	/**
	 * Moves distance pixels in dir (0 up, 1 right, 2 down, 3 left) and faces it; walk starts the
	 * walking action unless it already runs. The last argument is not used here.
	 */
	void moveDir(int dir, int distance, boolean walk, boolean unused) {
		switch (dir) {
		case 0:
			posY -= distance;
			break;
		case 1:
			posX += distance;
			break;
		case 2:
			posY += distance;
			break;
		default:
			posX -= distance;
			break;
		}
		direction = dir;
		baseFrame = dir + 4;
		if (walk && col != baseFrame) {
			setAction(baseFrame);
		}
	}

	/** Walks toward targetX, targetY by up to 6 pixels, or stands facing when there. */
	void stepMove() {
		int dx = targetX - posX;
		int dy = targetY - posY;
		if (Math.abs(dx) > Math.abs(dy)) {
			moveDir(dx > 0 ? 1 : 3, Math.min(6, Math.abs(dx)), true, false);
		} else if (dy != 0) {
			moveDir(dy > 0 ? 2 : 0, Math.min(6, Math.abs(dy)), true, false);
		} else if (col != direction) {
			setAction(direction);
		}
	}

	/** Whether the hit box overlaps the rectangle x, y, w, h. */
	boolean overlapsRect(int x, int y, int w, int h) {
		int left = posX + hitBox[0];
		int top = posY + hitBox[1];
		return left <= x + w && x <= left + hitBox[2] && top <= y + h && y <= top + hitBox[3];
	}

	/** The battle place (GameLayoutConfig.boundsWidths/boundsHeights): home and position. */
	void setBounds(int x, int y) {
		boundsWidth = homeX = x;
		boundsHeight = homeY = y;
		setPosition(x, y);
	}

	/** Starts action from its first step. */
	void setAction(int action) {
		col = action;
		reset();
	}

	/** Shows step frame of action. */
	void setFrame(int action, int frame) {
		setAction(action);
		step = frame;
	}

	/** Restarts the current action. */
	void reset() {
		step = 0;
		tick = 0;
		ready = false;
	}

	/** Done with the sprite for now: the action is rewound, so a shared sprite can be used again. */
	void release() {
		reset();
	}

	/** Readies the sprite to be shown: the action is restarted and loaded set. */
	void load() {
		reset();
		loaded = true;
	}

	void setImage(Image image) {
		this.image = image;
	}

	/** Another sprite on the same record, image, action and position. */
	Sprite copy() {
		Sprite s = new Sprite(row, row, col, image, looping);
		s.setPosition(posX, posY);
		return s;
	}

	/** Clears the action a unit was given through GameScreen.setPendingAction. */
	static void refresh(Sprite unit) {
		unit.pendingAction = -1;
	}

	/** Empties the unit's two lists before addItem fills them again. */
	void beginSetup() {
		firstNode.releaseRest();
		firstNode.next = null;
		secondNode.releaseRest();
		secondNode.next = null;
	}

	void endSetup() {
	}

	/**
	 * Adds count of the reply's entry code to the first list (kind 0, a card: the node keeps its
	 * bossTable row as id, which the battle's menus read) or the second (kind 1).
	 */
	void addItem(int code, int count, int kind) {
		ListNode.insertNode(kind == 0 ? firstNode : secondNode,
				kind == 0 ? GameScreen.findIndexByValue(code, GameScreen.bossTable, 30) : code, kind, count, 0, 0, 0);
	}

	/**
	 * Adds a saved entry back: kind 0 an item (bossTable column 30 holds its code), kind 1 a
	 * skill (buffInfo column 14). The node keeps the table row as id, as saving expects.
	 */
	void addEntry(int code, int amount, int kind, int width) {
		ListNode node = ListNode.acquire();
		node.code = code;
		node.id = kind == 0 ? GameScreen.findIndexByValue(code, GameScreen.bossTable, 30)
				: GameScreen.findIndexByValue(code, GameScreen.buffInfo, 14);
		node.text = GameScreen.intToString(amount);
		node.width = width;
		(kind == 0 ? itemList : skillList).last().insertAfter(node);
	}

	/** Entries of the first list, its head not counted. */
	int countItems() {
		return firstNode.count() - 1;
	}

	/** Full health again, and the effects GameScreen.resetStats clears are cleared. */
	void resetStats() {
		GameScreen.resetStats(this, stats[5]);
	}

	void setValue(int index, int value) {
		stats[index] = value;
	}

	void setAttribute(byte index, short value) {
		state[index] = value;
	}
}
