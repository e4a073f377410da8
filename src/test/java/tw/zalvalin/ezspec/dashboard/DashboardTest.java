/*
 * Tests the dashboard pipeline on the checkout example. rollUp turns a folder of per-feature JSON
 * files into all-features.json. The first test checks the roll-up's counts and nesting. The other
 * two check the script that DashboardReactGenerator builds, once from the class folder and once
 * from a jar. Both builds go to the fixed target/build folder, not the temp folder.
 */
package tw.zalvalin.ezspec.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tw.zalvalin.ezspec.example.CheckoutExample;
import tw.zalvalin.ezspec.keyword.Feature;
import tw.zalvalin.ezspec.report.FeatureDto;
import tw.zalvalin.ezspec.util.Json;

class DashboardTest {

    /**
     * Exports the executed feature beside a .json file that does not parse and a .txt file, then
     * rolls the folder up into all-features.json.
     */
    static Path rollUp(Path folder) throws Exception {
        Feature feature = CheckoutExample.feature();
        feature.execute();
        // The feature must be executed before FeatureDto.of, since the DTO copies outcomes at that
        // moment. Only checkout.json is a valid feature file here.
        Files.writeString(folder.resolve("checkout.json"), Json.asString(FeatureDto.of(feature)));
        Files.writeString(folder.resolve("broken.json"), "{ not json");
        Files.writeString(folder.resolve("notes.txt"), "ignored");

        new AllFeatureJsonGenerator().generate(folder.toString(), folder.toString());
        return folder.resolve("all-features.json");
    }

    @Test
    void rollsAFolderOfFeaturesUpIntoAllFeaturesJson(@TempDir Path folder) throws Exception {
        JSONArray features = new JSONArray(Files.readString(rollUp(folder)));

        assertEquals(1, features.length());
        JSONObject feature = features.getJSONObject(0);
        assertEquals("Checkout", feature.getString("featureName"));
        // There are five runs: one_item, a_wrong_total, the outline's two rows and nothing_bought.
        // Three pass fully (one_item, the small row and nothing_bought). The other two account for
        // the one failure and the one pending.
        assertEquals(5, feature.getInt("numberOfScenario"));
        assertEquals(3, feature.getInt("successCount"));
        assertEquals(1, feature.getInt("failureCount"));
        assertEquals(1, feature.getInt("pendingCount"));

        JSONArray rules = feature.getJSONArray("ruleResults");
        JSONObject totals = rules.getJSONObject(0);
        assertEquals("Totals", totals.getString("ruleName"));
        // The unnamed rule, whose name is empty, appears as "default".
        assertEquals("default", rules.getJSONObject(1).getString("ruleName"));
        assertEquals("Success", totals.getJSONObject("background").getString("status"));
        assertEquals(2, totals.getInt("successCount"));

        JSONObject outline = totals.getJSONArray("scenarios").getJSONObject(2);
        assertEquals("Scenario Outline", outline.getString("keyword"));
        assertEquals(3, outline.getInt("successCount"));
        assertEquals(2, outline.getJSONArray("runtimeScenarios").length());
        assertEquals("sums", outline.getJSONArray("examples").getJSONObject(0).getString("name"));
        // Row 1 is the wrong row, and step 1 is its Then step, which fails because 2 plus 2 is 4,
        // not 5.
        assertEquals("Failure", outline.getJSONArray("runtimeScenarios").getJSONObject(1)
                .getJSONArray("stepResults").getJSONObject(1).getString("stepExecutionOutcome"));
    }

    @Test
    void buildsTheDashboardFromAllFeaturesJson(@TempDir Path folder) throws Exception {
        new DashboardReactGenerator().generate(rollUp(folder).toString());

        assertTrue(Files.exists(Path.of("target/build/index.html")));
        String script = Files.readString(Path.of("target/build/static/js/main.js"));
        assertFalse(script.contains("JSON-TEMPLATE"));
        // The page reads the JSON from a single-quoted JS string: undo its escapes, then parse.
        String literal = script.substring(script.indexOf("JSON.parse('") + 12, script.indexOf("');"));
        JSONArray features = new JSONArray(literal.replaceAll("\\\\(.)", "$1"));
        // Scenario 1 of the Totals rule is a_wrong_total, and its step 2 carries the double quotes
        // that must survive the escaping round trip.
        assertEquals("a receipt saying \"Thanks\" is printed", features.getJSONObject(0).getJSONArray("ruleResults")
                .getJSONObject(0).getJSONArray("scenarios").getJSONObject(1).getJSONArray("stepResults")
                .getJSONObject(2).getString("description"));
    }

    @Test
    void buildsTheDashboardTwiceFromATemplateInsideAJar(@TempDir Path folder) throws Exception {
        // The folder or jar holding the main classes, taken from where DashboardReactGenerator was
        // loaded.
        Path classes = Path.of(DashboardReactGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = folder.resolve("ezspec.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)); Stream<Path> files = Files.walk(classes)) {
            // The root itself is skipped, because relativizing it gives an empty entry name.
            // Directory entries end in "/", and backslashes become "/" as jar entry names require.
            for (Path file : files.filter(file -> !file.equals(classes)).toList()) {
                String name = classes.relativize(file).toString().replace('\\', '/');
                out.putNextEntry(new JarEntry(Files.isDirectory(file) ? name + "/" : name));
                if (Files.isRegularFile(file)) Files.copy(file, out);
            }
        }
        URL[] urls = {jar.toUri().toURL(), FileUtils.class.getProtectionDomain().getCodeSource().getLocation(),
                JSONArray.class.getProtectionDomain().getCodeSource().getLocation()};
        String json = rollUp(folder).toString();
        // With the platform class loader as parent, the test's class path is left out, so the
        // generator and its files come only from the jar.
        try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
            // The class is loaded by name and called by reflection because it is not the test's
            // own DashboardReactGenerator type.
            Object generator = loader.loadClass(DashboardReactGenerator.class.getName()).getConstructor().newInstance();
            Method generate = generator.getClass().getMethod("generate", String.class);
            generate.invoke(generator, json);
            // The second call checks that a build over an existing one still works.
            generate.invoke(generator, json);
        }
        assertTrue(Files.readString(Path.of("target/build/static/js/main.js")).contains("Checkout"));
    }
}
