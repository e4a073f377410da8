/*
 * Parses a pipe-delimited table into rows that map each column to its cell, in column order.
 */
package tw.zalvalin.ezspec.keyword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Gherkin table written as lines "| a | b |"; the first line names the columns.
 */
public class Table {

    private final List<String> lines;
    private final List<Map<String, String>> rows = new ArrayList<>();

    public Table(String text) {
        // Lines are stripped and blank ones dropped, so the text may be indented. Empty text
        // leaves no header line, and lines.get(0) throws.
        lines = text.lines().map(String::strip).filter(line -> !line.isEmpty()).toList();
        List<String> columns = cells(lines.get(0));
        for (String line : lines.subList(1, lines.size())) {
            List<String> cells = cells(line);
            Map<String, String> row = new LinkedHashMap<>();
            // Cells are matched to columns by position. Extra cells are ignored, and a row with
            // fewer cells than columns throws.
            for (int i = 0; i < columns.size(); i++)
                row.put(columns.get(i), cells.get(i));
            rows.add(row);
        }
    }

    private static List<String> cells(String line) {
        // Cuts the outer pipes and splits with limit -1 so that empty cells are kept: "| 5 |  |"
        // gives ["5", ""].
        return Arrays.stream(line.substring(1, line.length() - 1).split("\\|", -1)).map(String::strip).toList();
    }

    public List<Map<String, String>> rows() {
        return rows;
    }

    @Override
    public String toString() {
        return String.join("\n", lines);
    }
}
