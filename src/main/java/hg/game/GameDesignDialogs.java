package hg.game;

/**
 * The dialog design tables that DialogManager, Dialog, DialogThread and DialogScreen read, in
 * their plainest working form: one placeholder line a thread. A dialog shows its thread of the
 * highest priority (the first added among equals).
 * - Every thread id that the event table adds (-32) or removes (-33) has a row of priority 1
 *   whose option runs the event that removes it, else the event of its own id, else the empty
 *   event 9905.
 * - Every dialog the events or triggers name starts with thread 1000 (priority 0, event 9905), so
 *   it can always be shown and left, and with each thread that an event removes from it and none
 *   adds.
 * - Dialog 4, the first one met on map 0, starts with thread 1004 (priority 2, above the threads
 *   that reopen dialog 4): its options begin the strands that nothing else reaches from map 0,
 *   quest 2 (event 103), the trade grid (44: trade 2, whose open stock holds mines), the implant
 *   screen (12), the kill quest 15 (36) and a new party member (18); its last option (9905)
 *   leaves it.
 * - The dialogs after the heroes' death offer the events 9902 (restart) and 9901 (main menu), 992
 *   (a save exists) first 9900 (load).
 * Nothing is in the tables until initDialogs runs.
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
			{ 1004, 2, -1, 65536, 103, 1, 0, 44, 1, 1, 12, 1, 2, 36, 1, 3, 18, 1, 4, 9905, 1, 5 },
			{ 2, 1, -1, 65536, 2, 1, 0 }, { 3, 1, -1, 65536, 3, 1, 0 }, { 4, 1, -1, 65536, 4, 1, 0 },
			{ 5, 1, -1, 65536, 5, 1, 0 }, { 6, 1, -1, 65536, 6, 1, 0 }, { 7, 1, -1, 65536, 7, 1, 0 },
			{ 9, 1, -1, 65536, 9, 1, 0 }, { 10, 1, -1, 65536, 11, 1, 0 }, { 12, 1, -1, 65536, 13, 1, 0 },
			{ 14, 1, -1, 65536, 15, 1, 0 }, { 16, 1, -1, 65536, 16, 1, 0 }, { 18, 1, -1, 65536, 23, 1, 0 },
			{ 19, 1, -1, 65536, 19, 1, 0 }, { 21, 1, -1, 65536, 21, 1, 0 }, { 22, 1, -1, 65536, 22, 1, 0 },
			{ 23, 1, -1, 65536, 23, 1, 0 }, { 24, 1, -1, 65536, 24, 1, 0 }, { 25, 1, -1, 65536, 23, 1, 0 },
			{ 26, 1, -1, 65536, 24, 1, 0 }, { 27, 1, -1, 65536, 25, 1, 0 }, { 29, 1, -1, 65536, 29, 1, 0 },
			{ 30, 1, -1, 65536, 30, 1, 0 }, { 31, 1, -1, 65536, 29, 1, 0 }, { 32, 1, -1, 65536, 32, 1, 0 },
			{ 34, 1, -1, 65536, 32, 1, 0 }, { 36, 1, -1, 65536, 36, 1, 0 }, { 37, 1, -1, 65536, 37, 1, 0 },
			{ 38, 1, -1, 65536, 35, 1, 0 }, { 39, 1, -1, 65536, 39, 1, 0 }, { 40, 1, -1, 65536, 40, 1, 0 },
			{ 41, 1, -1, 65536, 39, 1, 0 }, { 43, 1, -1, 65536, 43, 1, 0 }, { 44, 1, -1, 65536, 44, 1, 0 },
			{ 45, 1, -1, 65536, 45, 1, 0 }, { 47, 1, -1, 65536, 47, 1, 0 }, { 49, 1, -1, 65536, 49, 1, 0 },
			{ 50, 1, -1, 65536, 13, 1, 0 }, { 53, 1, -1, 65536, 53, 1, 0 }, { 56, 1, -1, 65536, 56, 1, 0 },
			{ 57, 1, -1, 65536, 57, 1, 0 }, { 59, 1, -1, 65536, 59, 1, 0 }, { 60, 1, -1, 65536, 60, 1, 0 },
			{ 62, 1, -1, 65536, 62, 1, 0 }, { 64, 1, -1, 65536, 64, 1, 0 }, { 66, 1, -1, 65536, 66, 1, 0 },
			{ 67, 1, -1, 65536, 64, 1, 0 }, { 68, 1, -1, 65536, 64, 1, 0 }, { 69, 1, -1, 65536, 64, 1, 0 },
			{ 71, 1, -1, 65536, 71, 1, 0 }, { 73, 1, -1, 65536, 73, 1, 0 }, { 74, 1, -1, 65536, 74, 1, 0 },
			{ 76, 1, -1, 65536, 76, 1, 0 }, { 77, 1, -1, 65536, 77, 1, 0 }, { 79, 1, -1, 65536, 79, 1, 0 },
			{ 81, 1, -1, 65536, 81, 1, 0 }, { 82, 1, -1, 65536, 82, 1, 0 }, { 83, 1, -1, 65536, 83, 1, 0 },
			{ 84, 1, -1, 65536, 84, 1, 0 }, { 85, 1, -1, 65536, 85, 1, 0 }, { 86, 1, -1, 65536, 81, 1, 0 },
			{ 87, 1, -1, 65536, 87, 1, 0 }, { 88, 1, -1, 65536, 83, 1, 0 }, { 91, 1, -1, 65536, 91, 1, 0 },
			{ 92, 1, -1, 65536, 92, 1, 0 }, { 93, 1, -1, 65536, 93, 1, 0 }, { 94, 1, -1, 65536, 94, 1, 0 },
			{ 97, 1, -1, 65536, 97, 1, 0 }, { 99, 1, -1, 65536, 9905, 1, 0 },
			{ 401, 1, -1, 65536, 9905, 1, 0 }, { 402, 1, -1, 65536, 9905, 1, 0 },
			{ 404, 1, -1, 65536, 9905, 1, 0 }, { 405, 1, -1, 65536, 9905, 1, 0 },
			{ 407, 1, -1, 65536, 9905, 1, 0 }, { 408, 1, -1, 65536, 9905, 1, 0 },
			{ 410, 1, -1, 65536, 9905, 1, 0 }, { 411, 1, -1, 65536, 9905, 1, 0 },
			{ 1991, 0, -1, 65536, 9902, 1, 0, 9901, 1, 1 },
			{ 1992, 0, -1, 65536, 9900, 1, 0, 9902, 1, 1, 9901, 1, 2 }
		};

		dialogDefinitions = new int[][] {
			{ 1, 1000, 10 }, { 4, 1004 }, { 6, 1000, 12 }, { 7, 1000, 14 }, { 8, 1000, 16, 50 },
			{ 9, 1000, 18, 26, 27 }, { 10, 1000 }, { 11, 1000 }, { 12, 1000 }, { 13, 1000 }, { 14, 1000 },
			{ 15, 1000 }, { 17, 1000 }, { 19, 1000 }, { 21, 1000 }, { 22, 1000 }, { 23, 1000 }, { 24, 1000 },
			{ 25, 1000 }, { 26, 1000 }, { 27, 1000 }, { 28, 1000 }, { 29, 1000 }, { 30, 1000 }, { 31, 1000 },
			{ 32, 1000 }, { 33, 1000 }, { 34, 1000 }, { 35, 1000 }, { 36, 1000 }, { 37, 1000 }, { 38, 1000 },
			{ 103, 1000 }, { 104, 1000 }, { 150, 1000 }, { 151, 1000 }, { 152, 1000 }, { 155, 1000 },
			{ 156, 1000 }, { 157, 1000 }, { 169, 1000 }, { 170, 1000 }, { 193, 1000 }, { 200, 1000 },
			{ 201, 1000 }, { 229, 1000 }, { 242, 1000 }, { 305, 1000 }, { 326, 1000 }, { 333, 1000 },
			{ 412, 1000 }, { 413, 1000 }, { 417, 1000 }, { 418, 1000 }, { 419, 1000 }, { 990, 1000 },
			{ 991, 1991 }, { 992, 1992 }
		};

		speakerPortraits = new int[] { 1 };
	}
}
