/*
 * Holds one Examples block of a scenario outline: its name, description and parsed table.
 * ScenarioOutline turns each row of the table into a separate run.
 */
package tw.zalvalin.ezspec.keyword;

public class Example {

    private final String name;
    private final String description;
    private final Table table;

    public Example(String name, String description, Table table) {
        this.name = name;
        this.description = description;
        this.table = table;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Table getTable() {
        return table;
    }
}
