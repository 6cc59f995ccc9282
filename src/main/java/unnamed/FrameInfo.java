/*
 * Holds one frame's name and its rectangle string, and parses that string into four integers on
 * demand.
 */
package unnamed;

/**
 * One frame of a sheet: its file name and its rectangle in the sheet's 1024 space.
 */
class FrameInfo {
    final String name;
    final String frame;

    FrameInfo(String frameName, String frameRect) {
        name = frameName;
        frame = frameRect;
    }

    String getName() {
        return name;
    }

    /**
     * Parses "{{x,y},{width,height}}" into x, y, width and height.
     */
    Integer[] getRect() {
        // Braces are dropped before splitting, so "{{10,20},{48,48}}" gives 10, 20, 48, 48; a part
        // that is not a number throws NumberFormatException.
        String[] values = frame.replace("{", "").replace("}", "").split(",");
        Integer[] rect = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            rect[i] = Integer.valueOf(values[i].trim());
        }
        return rect;
    }
}
