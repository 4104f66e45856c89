// Stand-in for the platform host's entry grid.
package kd.bos.form.control;

public class EntryGrid extends Control {

    public EntryGrid(String key) {
        super(key);
    }
}
