/*
 * Builds and runs the sample checkout feature and produces every output from it: a plain-text
 * report in English and in German, a per-feature JSON file, the roll-up and the dashboard. Each
 * step in main needs the one before it. The reports and the JSON read outcomes set by execute, and
 * the dashboard reads the all-features.json that the roll-up writes. The tests reuse feature() and
 * GERMAN.
 */
package tw.zalvalin.ezspec.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import tw.zalvalin.ezspec.dashboard.AllFeatureJsonGenerator;
import tw.zalvalin.ezspec.dashboard.DashboardReactGenerator;
import tw.zalvalin.ezspec.i18n.GherkinKeywords;
import tw.zalvalin.ezspec.keyword.Background;
import tw.zalvalin.ezspec.keyword.Example;
import tw.zalvalin.ezspec.keyword.Feature;
import tw.zalvalin.ezspec.keyword.Rule;
import tw.zalvalin.ezspec.keyword.RuntimeScenario;
import tw.zalvalin.ezspec.keyword.ScenarioOutline;
import tw.zalvalin.ezspec.keyword.Step;
import tw.zalvalin.ezspec.keyword.Table;
import tw.zalvalin.ezspec.report.FeatureDto;
import tw.zalvalin.ezspec.util.Json;
import tw.zalvalin.ezspec.visitor.PlainTextReport;

/**
 * The caller's part: builds a feature, executes it, prints its report in English and in German,
 * exports it as JSON, rolls it up into target/all-features.json and builds the dashboard.
 * Run with: mvn -q test-compile exec:java
 */
public class CheckoutExample {

    /**
     * A keyword set read into GherkinKeywords by the shared Json mapper; each keyword maps to a
     * list of words.
     */
    public static final String GERMAN = """
            {"name": "German", "native": "Deutsch", "and": ["Und"], "background": ["Grundlage"], "but": ["Aber"],
             "examples": ["Beispiele"], "feature": ["Funktionalität"], "given": ["Angenommen"], "rule": ["Regel"],
             "scenario": ["Szenario"], "scenarioOutline": ["Szenariogrundriss"], "then": ["Dann"], "when": ["Wenn"]}
            """;

    public static void main(String[] args) throws Exception {
        Feature feature = feature();
        feature.execute();

        PlainTextReport english = new PlainTextReport();
        feature.accept(english);
        System.out.println(english.getOutput());
        english.writeToFile("target/report.txt");

        PlainTextReport german = new PlainTextReport(Json.readValue(GERMAN, GherkinKeywords.class));
        feature.accept(german);
        System.out.println("\n" + german.getOutput());

        Path features = Files.createDirectories(Path.of("target/ezspec-report"));
        // The file is named after the feature, here Checkout.json, inside the folder that the
        // roll-up reads next.
        Files.writeString(features.resolve(feature.getName() + ".json"), Json.asString(FeatureDto.of(feature)));
        // Reads the JSON files in target/ezspec-report and writes target/all-features.json, the
        // path given to the dashboard next.
        new AllFeatureJsonGenerator().generate("target/ezspec-report", "target");
        new DashboardReactGenerator().generate("target/all-features.json");

        System.out.println("\nReport: " + Path.of("target/report.txt").toAbsolutePath());
        System.out.println("Roll-up: " + Path.of("target/all-features.json").toAbsolutePath());
        System.out.println("Dashboard: " + Path.of("target/build/index.html").toAbsolutePath());
    }

    /**
     * Steps that pass, fail and stay Pending: a named rule with a background, two scenarios and an
     * outline of two rows, and an unnamed rule with one scenario.
     */
    public static Feature feature() {
        // Each call makes a new cart and new steps, so every caller starts from Pending outcomes.
        // One cart is shared by every step of every scenario. The Totals background clears it
        // before each run, including each outline row. The unnamed rule has no background, so its
        // first step clears the cart itself.
        List<Integer> cart = new ArrayList<>();
        Background emptyCart = new Background("an empty cart", List.of(
                new Step("Given", "the cart is empty", row -> cart.clear())));

        RuntimeScenario oneItem = new RuntimeScenario("one_item", List.of(
                new Step("Given", "an item priced 3", row -> cart.add(3)),
                new Step("Then", "the total is 3", row -> expectTotal(cart, 3))));
        // Adds 2 but expects 5, so Then fails and the And step after it stays Pending even though
        // its action does nothing.
        RuntimeScenario wrongTotal = new RuntimeScenario("a_wrong_total", List.of(
                new Step("Given", "an item priced 2", row -> cart.add(2)),
                new Step("Then", "the total is 5", row -> expectTotal(cart, 5)),
                new Step("And", "a receipt saying \"Thanks\" is printed", row -> {})));
        // The rows give 1 + 2 = 3, which passes, and 2 + 2 = 4 against an expected 5, which fails.
        // No step reads the example_code column.
        ScenarioOutline twoItems = new ScenarioOutline("two_items", "Each row adds two prices.", List.of(
                new Step("Given", "items priced <first> and <second>", row -> {
                    // Values come from the row map as strings, not from the replaced description.
                    cart.add(Integer.parseInt(row.get("first")));
                    cart.add(Integer.parseInt(row.get("second")));
                }),
                new Step("Then", "the total is <total>", row -> expectTotal(cart, Integer.parseInt(row.get("total"))))),
                List.of(new Example("sums", "", new Table("""
                        | example_code | first | second | total |
                        | small        | 1     | 2      | 3     |
                        | wrong        | 2     | 2      | 5     |
                        """))));
        Rule totals = new Rule("Totals", "The total is the sum of the prices.", emptyCart,
                List.of(oneItem, wrongTotal, twoItems));

        Rule unnamed = new Rule("", "", null, List.of(new RuntimeScenario("nothing_bought", List.of(
                new Step("Given", "the cart is emptied", row -> cart.clear()),
                new Step("Then", "the total is 0", row -> expectTotal(cart, 0))))));

        return new Feature("Checkout", "Paying for the items in a cart.", List.of(totals, unnamed));
    }

    private static void expectTotal(List<Integer> cart, int expected) {
        int total = cart.stream().mapToInt(Integer::intValue).sum();
        // Step.run stores the exception's toString, so the report shows
        // "java.lang.IllegalStateException: expected total 5 but was 2".
        if (total != expected) throw new IllegalStateException("expected total " + expected + " but was " + total);
    }
}
