/*
 * Checks PlainTextReport's output for the executed checkout feature: the full English text,
 * keywords taken from a German keyword set, and a throw for an unknown keyword.
 */
package tw.zalvalin.ezspec.visitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tw.zalvalin.ezspec.example.CheckoutExample;
import tw.zalvalin.ezspec.i18n.GherkinKeywords;
import tw.zalvalin.ezspec.keyword.Feature;
import tw.zalvalin.ezspec.keyword.Step;
import tw.zalvalin.ezspec.util.Json;

class PlainTextReportTest {

    private static PlainTextReport report(PlainTextReport report) {
        Feature feature = CheckoutExample.feature();
        // The feature is executed before the visit so that the report shows run outcomes rather
        // than all Pending.
        feature.execute();
        feature.accept(report);
        return report;
    }

    @Test
    void reportsAnExecutedFeatureInEnglishAndWritesItToAFile(@TempDir Path folder) throws Exception {
        PlainTextReport report = report(new PlainTextReport());

        // Names are shown with underscores as spaces, and background steps carry no outcome tag. A
        // failure adds an indented line with the exception text. The outline lists its raw steps
        // and its table before each numbered row run. The unnamed rule's scenario follows with no
        // rule heading.
        assertEquals("""
                Feature: Checkout
                Paying for the items in a cart.

                Rule: Totals

                The total is the sum of the prices.
                Background: an empty cart
                Given the cart is empty

                Scenario: one item
                [Success] Given an item priced 3
                [Success] Then the total is 3

                Scenario: a wrong total
                [Success] Given an item priced 2
                [Failure] Then the total is 5
                \t\t\tat java.lang.IllegalStateException: expected total 5 but was 2
                [Pending] And a receipt saying "Thanks" is printed

                Scenario Outline: two items

                Each row adds two prices.
                Given items priced <first> and <second>
                Then the total is <total>

                Examples: sums
                | example_code | first | second | total |
                | small        | 1     | 2      | 3     |
                | wrong        | 2     | 2      | 5     |
                [1] small
                [Success] Given items priced 1 and 2
                [Success] Then the total is 3
                [2] wrong
                [Success] Given items priced 2 and 2
                [Failure] Then the total is 5
                \t\t\tat java.lang.IllegalStateException: expected total 5 but was 4

                Scenario: nothing bought
                [Success] Given the cart is emptied
                [Success] Then the total is 0""", report.getOutput());

        Path file = folder.resolve("report.txt");
        report.writeToFile(file.toString());
        // The file holds exactly getOutput, with nothing added at the end.
        assertEquals(report.getOutput(), Files.readString(file));
    }

    @Test
    void reportsInTheKeywordsOfAnotherLanguage() throws Exception {
        String output = report(new PlainTextReport(Json.readValue(CheckoutExample.GERMAN, GherkinKeywords.class))).getOutput();

        // The feature, background, scenario, outline, examples and step keywords are translated.
        // The rule heading stays "Rule", and the outcome tags stay English.
        for (String line : new String[] {"Funktionalität: Checkout", "\nRule: Totals", "Grundlage: an empty cart\nAngenommen the cart is empty",
                "Szenario: one item", "[Success] Dann the total is 3", "[Pending] Und a receipt saying \"Thanks\" is printed",
                "Szenariogrundriss: two items", "Beispiele: sums"})
            assertTrue(output.contains(line), line);
    }

    @Test
    void anUnsupportedKeywordThrows() throws Exception {
        PlainTextReport report = new PlainTextReport(Json.readValue(CheckoutExample.GERMAN, GherkinKeywords.class));

        // The step is never run; visiting it alone is enough for the unknown keyword "Whenever" to
        // throw.
        assertThrows(RuntimeException.class, () -> new Step("Whenever", "it rains", null).accept(report));
    }
}
