package hg.game;

/**
 * The dialog design tables that DialogManager, Dialog, DialogThread and DialogScreen read.
 * Plain placeholder content: every dialog the game can open (the -43 targets of the event table,
 * the ids registered with GameTriggerManager: 103, 104 and the area triggers 150 + map * 7 + slot
 * set with triggered false, and 991/992) has one thread with a single placeholder line and one
 * option that runs the empty event 9905; dialog 4 (map 0's first area trigger) instead runs event
 * 103, which starts quest 2, and the dialogs after the heroes' death offer the events 9902
 * (restart) and 9901 (main menu), 992 (a save exists) first 9900 (load). Thread ids that the
 * events add or remove have no row, so those events change nothing. Nothing is in the tables
 * until initDialogs runs.
 */
public class GameDesignDialogs
{
	/**
	 * One row per thread: [0] thread id (the id DialogManager adds and removes), [1] priority,
	 * then one (-speaker, text id) pair per line, then one (event id, icon image, icon frame)
	 * triple per option.
	 */
	public static int[][] threadDefinitions;

	/** One row per dialog: [0] dialog id, then the ids of the threads it starts with. */
	public static int[][] dialogDefinitions;

	/** Portrait of speaker n at index n - 1: 1 to 4 are frames of image 303. */
	public static int[] speakerPortraits;

	public static void initDialogs()
	{
		threadDefinitions = new int[][] {
			{ 1000, 0, -1, 65536, 9905, 1, 0 },
			{ 1004, 0, -1, 65536, 103, 1, 0 },
			{ 1991, 0, -1, 65536, 9902, 1, 0, 9901, 1, 1 },
			{ 1992, 0, -1, 65536, 9900, 1, 0, 9902, 1, 1, 9901, 1, 2 }
		};

		dialogDefinitions = new int[][] {
			{ 1, 1000 }, { 4, 1004 }, { 8, 1000 }, { 9, 1000 }, { 10, 1000 }, { 11, 1000 },
			{ 12, 1000 }, { 15, 1000 }, { 17, 1000 }, { 19, 1000 }, { 22, 1000 }, { 23, 1000 },
			{ 24, 1000 }, { 25, 1000 }, { 28, 1000 }, { 29, 1000 }, { 30, 1000 }, { 31, 1000 },
			{ 32, 1000 }, { 33, 1000 }, { 35, 1000 }, { 36, 1000 }, { 37, 1000 }, { 38, 1000 },
			{ 103, 1000 }, { 104, 1000 },
			{ 150, 1000 }, { 151, 1000 }, { 152, 1000 }, { 155, 1000 }, { 156, 1000 }, { 157, 1000 },
			{ 169, 1000 }, { 170, 1000 }, { 193, 1000 }, { 229, 1000 }, { 242, 1000 }, { 305, 1000 },
			{ 326, 1000 }, { 333, 1000 }, { 412, 1000 }, { 413, 1000 }, { 417, 1000 }, { 418, 1000 },
			{ 419, 1000 },
			{ 200, 1000 }, { 201, 1000 }, { 990, 1000 }, { 991, 1991 }, { 992, 1992 }
		};

		speakerPortraits = new int[] { 1 };
	}
}
