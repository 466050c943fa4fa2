package com.jalreza.imagenote;

/**
 * One note on a photo. type is "distance" or "text"; color is "#RRGGBB"; su, sv (start) and eu, ev
 * (end) are fractions of the image's width and height.
 */
public class JMMNoteBean {
    public String type;
    public String value;
    public String color;
    public float su, sv, eu, ev;
}
