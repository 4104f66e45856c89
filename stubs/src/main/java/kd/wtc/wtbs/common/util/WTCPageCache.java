// Stand-in for the time-attendance page cache: values other than text are kept as JSON.
package kd.wtc.wtbs.common.util;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;

public class WTCPageCache {
    private final IFormView view;

    public WTCPageCache(IFormView view) {
        this.view = view;
    }

    public void put(String key, Object value) {
        view.getPageCache().put(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    public String get(String key) {
        return view.getPageCache().get(key);
    }
}
