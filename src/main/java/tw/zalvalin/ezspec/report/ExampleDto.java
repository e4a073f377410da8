/*
 * Carries an example, with its table turned back into text by Table.toString.
 */
package tw.zalvalin.ezspec.report;

import tw.zalvalin.ezspec.keyword.Example;

public record ExampleDto(String name, String description, String table) {

    public static ExampleDto of(Example example) {
        return new ExampleDto(example.getName(), example.getDescription(), example.getTable().toString());
    }
}
