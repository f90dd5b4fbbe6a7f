/*
 * Holds the fixed dialogue and help texts as one shared static array of strings, with \r marking
 * the line breaks that MessageBox.setText splits into separate lines.
 */
package mivevan;

/**
 * Only static data, with no instance state.
 */
public final class HelpTexts {
    /**
     * Entries by position are a sound prompt, an exit confirmation, an about text, help for key
     * controls and help for touch controls; callers pick them by index, so reordering changes what
     * each screen shows, and the two help texts share their opening paragraph and differ in how a
     * ball is blasted.
     */
    public static final String[] helpTexts=
                            {
                                "Do You want to\rEnable Sound?",
                                "Do you really want\rto exit?",
                                "Developed By:\r"+
                                "Acme Game Works, Springfield\r" +
                                "Application Name:\rNumber Kaboom " +"\rVersion No.: " +
                                "1.0",
                                "Number Kaboom is an interesting puzzle game with many " +
                                "exciting and challenging levels. You have to blast the " +
                                "Four Number Ball. Press Four Number Ball to blast it. " +
                                "You have to blast all the balls in given number of moves. Only " +
                                "Four Number Ball can blast.\r\r"+
                                "Game Controls:\r\r" +
                                "Press Key Left or Num Key 4 to Move selection in Left Direction.\r\r" +
                                "Press Key Right or Num Key 6 to Move selection in Right Direction.\r\r" +
                                "Press Key Up or Num Key 2 to Move selection in Up Direction.\r\r" +
                                "Press Key Down or Num Key 8 to Move selection in Down Direction.\r\r" +
                                "Press Select Key or Num Key 5 to blast the Four Number ball.",

                                "Number Kaboom is an interesting puzzle game with many " +
                                "exciting and challenging levels. You have to blast the " +
                                "Four Number Ball. Press Yellow star to blast it. " +
                                "You have to blast all the balls in given number of moves. Only " +
                                "Four Number Ball can blast.\r\r"+
                                "Game Controls:\r\r" +
                                "Tap on Four Number Ball to blast it."
                            };
}
