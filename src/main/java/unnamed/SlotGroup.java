/*
 * Carries one stage's state as a plain holder. The constructor sets the core map, queue and layer
 * arrays along with three counters. After that, setTables, setDescriptions, setEasyMode and
 * setPlayerName may each add more, in any order. Every getter hands back its field as stored, and
 * no field is checked or derived.
 */
package unnamed;

/**
 * Snapshot of a stage's state: GameScreen.storeSlot fills one from the static stage fields and
 * loadData puts them back. The arrays are held, not copied.
 */
public class SlotGroup {
	byte[] mapData;
	short[] actionQueue;
	int[][][] cellData;
	int[][][][] objectLayers;
	int[][] eventLayers;
	int[][][] stageAttrs;
	int turnIndex;
	int codeLen;
	int levelNum;
	int[][] groupTable;
	String[] unitNames;
	String[] labelTable;
	int[][] bonusTable;
	int[][] costTable;
	int[][] gridC;
	int[][] gridD;
	String[] descTable;
	String[] descTable2;
	boolean easyMode;
	String playerName;

	/**
	 * Takes the nine core values; the table, description and mode fields stay null or false until
	 * their setters run, so a getter called before then returns that default.
	 */
	SlotGroup(byte[] mapData, short[] actionQueue, int[][][] cellData, int[][][][] objectLayers,
			int[][] eventLayers, int[][][] stageAttrs, int turnIndex, int codeLen, int levelNum) {
		this.mapData = mapData;
		this.actionQueue = actionQueue;
		this.cellData = cellData;
		this.objectLayers = objectLayers;
		this.eventLayers = eventLayers;
		this.stageAttrs = stageAttrs;
		this.turnIndex = turnIndex;
		this.codeLen = codeLen;
		this.levelNum = levelNum;
	}

	/**
	 * Attaches six tables in one call; calling it again replaces all six, including with any null
	 * passed.
	 */
	void setTables(int[][] groupTable, String[] unitNames, String[] labelTable, int[][] bonusTable,
			int[][] costTable, int[][] gridC) {
		this.groupTable = groupTable;
		this.unitNames = unitNames;
		this.labelTable = labelTable;
		this.bonusTable = bonusTable;
		this.costTable = costTable;
		this.gridC = gridC;
	}

	/**
	 * Sets gridD apart from gridC, which setTables sets; both calls are needed before every grid
	 * getter returns a value.
	 */
	void setDescriptions(int[][] gridD, String[] descTable, String[] descTable2) {
		this.gridD = gridD;
		this.descTable = descTable;
		this.descTable2 = descTable2;
	}

	void setEasyMode(boolean easyMode) {
		this.easyMode = easyMode;
	}

	void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	byte[] getMapData() {
		return mapData;
	}

	short[] getActionQueue() {
		return actionQueue;
	}

	int[][][] getCellData() {
		return cellData;
	}

	int[][][][] getObjectLayers() {
		return objectLayers;
	}

	int[][] getEventLayers() {
		return eventLayers;
	}

	int[][][] getStageAttrs() {
		return stageAttrs;
	}

	int getTurnIndex() {
		return turnIndex;
	}

	int getCodeLen() {
		return codeLen;
	}

	int getLevelNum() {
		return levelNum;
	}

	int[][] getGroupTable() {
		return groupTable;
	}

	String[] getUnitNames() {
		return unitNames;
	}

	String[] getLabelTable() {
		return labelTable;
	}

	int[][] getBonusTable() {
		return bonusTable;
	}

	int[][] getCostTable() {
		return costTable;
	}

	int[][] getGridC() {
		return gridC;
	}

	int[][] getGridD() {
		return gridD;
	}

	String[] getDescTable() {
		return descTable;
	}

	String[] getDescTable2() {
		return descTable2;
	}

	boolean isEasyMode() {
		return easyMode;
	}

	String getPlayerName() {
		return playerName;
	}
}
