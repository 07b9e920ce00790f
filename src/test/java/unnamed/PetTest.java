package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.HomeMenusTest.list;
import static unnamed.HomeMenusTest.tap;
import static unnamed.HomeMenusTest.tapCell;
import static unnamed.HomeMenusTest.waitUntil;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new game buys the pet chest in the shop; its pet hatches from the bag and joins the hero's pets. */
public class PetTest {
	@BeforeClass
	public static void start() throws Exception {
		HomeMenusTest.newGameToHome(0);
	}

	@Test
	public void aPetFromThePetChestJoinsTheHerosPets() throws Exception {
		// The shop's second tab sells the pet chest (its fourth cell) for 200 gold.
		HomeMenusTest.buyFromSecondTab(new int[] { 160, 245, 150, 100 });
		assertEquals("800", GameScreen.heroes[0].texts[0]);
		// The chest gives a pet egg (kind 2) in the bag's first tab.
		tap(new int[] { 80, 421, 58, 58 });
		tapCell(1);
		tap(HomeMenusTest.USE);
		String egg = list(GameScreen.slots[0]);
		assertEquals(true, egg.equals("840001") || egg.equals("840002"));
		HomeMenusTest.tapBoxOk();
		// Its form hatches it: the pet (itemTable 200001, subtype 41; or 201001, 42) joins the
		// pet list of its subtype, which the pet roster shows.
		tap(new int[] { 33, 90, 63, 38 });
		tapCell(0);
		tap(HomeMenusTest.USE);
		waitUntil(() -> GameScreen.slots[5].next != null || GameScreen.slots[6].next != null);
		assertEquals("", list(GameScreen.slots[0]));
		assertEquals(egg.equals("840001") ? "200001" : "201001", list(GameScreen.slots[egg.equals("840001") ? 5 : 6]));
	}
}
