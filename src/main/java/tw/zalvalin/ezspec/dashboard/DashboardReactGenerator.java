/*
 * Copies the bundled /build React template from the classpath into ./target/build, then injects a
 * JSON array of feature results into its single JavaScript bundle in place. The copy must run
 * first because the placeholder is read from the copied bundle. Each run copies a fresh template
 * over the file, so the placeholder is present again on the next run.
 */
package tw.zalvalin.ezspec.dashboard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

public class DashboardReactGenerator {
    private final String JS_FOLDER_PATH = "./target/build/static/js";

    /**
     * Any failure, including a missing /build resource or a file that is not a JSON array, is
     * rethrown unchecked.
     */
    public void generate(String jsonPath) {
        try {
            copyReportTemplateFolder();
            String populatedTemplate = generatePopulatedTemplate(jsonPath);
            writeReport(populatedTemplate);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void copyReportTemplateFolder() throws IOException, URISyntaxException {
        URI uri = DashboardReactGenerator.class.getResource("/build").toURI();
        Path templateFolderPath = getPathByScheme(uri);

        try {
            copyReportFiles(templateFolderPath, uri);
        } finally {
            // A zip file system left open on the jar would make the next run fail to open it.
            if (uri.getScheme().equals("jar")) templateFolderPath.getFileSystem().close();
        }
    }

    /**
     * Inside a jar, the resource URI needs a zip file system before it can become a Path; from a
     * classes directory it maps directly.
     */
    private Path getPathByScheme(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) {
            FileSystem fileSystem = FileSystems.newFileSystem(uri, Collections.emptyMap());
            return fileSystem.getPath("/build");
        }
        return Paths.get(uri);
    }

    private void copyReportFiles(Path templateFolderPath, URI uri) throws IOException {
        List<Path> paths;
        // Depth 3 reaches files such as /build/static/js/main.js; anything nested deeper below
        // /build is not copied.
        try (Stream<Path> walk = Files.walk(templateFolderPath, 3)) {
            paths = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }

        for (Path filePath : paths) {
            // A jar path string already starts with /build, so it serves as both the resource name
            // and the suffix under ./target. A directory path is absolute and must first be cut
            // down by getRelativePath.
            if (uri.getScheme().equals("jar")) {
                FileUtils.copyInputStreamToFile(
                        getClass().getResourceAsStream(filePath.toString()),
                        new File("./target" + filePath)
                );
            }
            else {
                FileUtils.copyInputStreamToFile(
                        getClass().getResourceAsStream(getRelativePath(filePath.toString())),
                        new File( "./target" + getRelativePath(filePath.toString()))
                );
            }
        }
    }

    private String generatePopulatedTemplate(String jsonPath) {
        String json = readTextFile(jsonPath);
        // Parsing fails unless the file holds a JSON array, and toString re-serializes it
        // compactly before escaping.
        JSONArray jsonArray = new JSONArray(json);

        String template = readTextFile(JS_FOLDER_PATH + "/" + getReactTemplateFileName(new File(JS_FOLDER_PATH)));

        // The placeholder must appear verbatim in the bundle, otherwise nothing is replaced.
        // It sits in a single-quoted JS string: each backslash is doubled, then single quotes become
        // \', e.g. it's → it\'s and the two-character \n or \" escape → \\n or \\".
        return template.replace("{\"TEMPLATE\":\"JSON-TEMPLATE\"}",
                jsonArray.toString()
                        .replaceAll("\\\\","\\\\\\\\")
                        .replaceAll("'","\\\\'"));
    }

    private void writeReport(String populatedTemplate) throws IOException {
        // Overwrites the same bundle that generatePopulatedTemplate read, replacing the copied
        // template with the populated one.
        BufferedWriter writer = new BufferedWriter(new FileWriter(JS_FOLDER_PATH + "/" + getReactTemplateFileName(new File(JS_FOLDER_PATH))));
        writer.append(populatedTemplate);
        writer.close();
    }

    /**
     * Each line, including the last, ends with \n, and an IOException yields an empty string
     * instead of an exception.
     */
    public String readTextFile(String filePath) {
        try (FileReader fileReader = new FileReader(filePath);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {

            StringBuilder fileContent = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                fileContent.append(line).append("\n");
            }

            return fileContent.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getReactTemplateFileName(File folder) {
        // Only names ending in .js match, so a .js.map file is ignored. Zero or several matches
        // give an empty name.
        File[] files = folder.listFiles(f -> f.toString().endsWith(".js"));

        if (files.length == 1) {
            return files[0].getName();
        }
        return "";
    }

    private String getRelativePath(String path) {
        // Keeps the tail from the last build folder and normalizes Windows separators, e.g.
        // C:\proj\classes\build\index.html becomes /build/index.html.
        if (path.lastIndexOf("\\build") != -1) {
            return path.substring(path.lastIndexOf("\\build")).replace("\\", "/");
        }
        return path.substring(path.lastIndexOf("/build"));
    }
}
