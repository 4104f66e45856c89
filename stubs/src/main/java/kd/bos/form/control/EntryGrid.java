// Stand-in for the platform host's entry grid.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class EntryGrid extends Control {

    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }
}
