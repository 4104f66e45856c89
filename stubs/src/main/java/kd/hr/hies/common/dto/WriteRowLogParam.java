// Stand-in for the HR layer's one row log of an import.
package kd.hr.hies.common.dto;

public class WriteRowLogParam {
    private final String sheetName;
    private final int startIndex;
    private final int endIndex;
    private final int rowIndex;
    private final int columnIndex;
    private final String message;

    public WriteRowLogParam(String sheetName, int startIndex, int endIndex, int rowIndex, int columnIndex, String message) {
        this.sheetName = sheetName;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.message = message;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public String getMessage() {
        return message;
    }
}
