package unnamed;

/**
 * GameScreen creates three of these when the class loads (mainTracker, battleTracker,
 * menuTracker); nothing in the game uses them further.
 */
public class Tracker {
}
