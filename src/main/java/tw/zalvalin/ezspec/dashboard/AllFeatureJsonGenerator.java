/*
 * Reads the .json files directly inside a results folder as FeatureDto objects and condenses each
 * into a FeatureResult, then writes the whole list as all-features.json. Each feature gets an id
 * from its position among the parsed files, and each rule gets an id within its feature. Rule and
 * feature totals count scenarios, while the counters on scenario and outline results count steps.
 * Data flows from DTO to per-scenario step tallies, then to per-rule scenario tallies, then to
 * per-feature sums. A rule's tallies must be complete before FeatureResult.addRuleResult copies
 * them.
 */
package tw.zalvalin.ezspec.dashboard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tw.zalvalin.ezspec.keyword.StepExecutionOutcome;
import tw.zalvalin.ezspec.report.ExampleDto;
import tw.zalvalin.ezspec.report.FeatureDto;
import tw.zalvalin.ezspec.report.RuleDto;
import tw.zalvalin.ezspec.report.ScenarioDto;
import tw.zalvalin.ezspec.report.ScenarioOutlineDto;
import tw.zalvalin.ezspec.report.SpecificationElementDto;
import tw.zalvalin.ezspec.report.StepDto;
import tw.zalvalin.ezspec.util.Json;

public class AllFeatureJsonGenerator {

    /**
     * resourcePath must name an existing directory. The serialized list replaces any earlier
     * all-features.json in targetPath, and an IOException while writing is rethrown unchecked.
     */
    public void generate(String resourcePath, String targetPath) {
        File file = new File(resourcePath);

        List<FeatureResult> featureResult = getFeatureResultFromFile(file);

        try {
            writeFile(Json.asString(featureResult), targetPath, "all-features.json");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void writeFile(String json, String dirName, String fileName) throws IOException {
        Path dirPath = Paths.get(dirName);

        // Files.createDirectory creates only the last path element, so the parent of dirName must
        // already exist or the call throws.
        if(!Files.exists(dirPath)){
            Files.createDirectory(dirPath);
        }

        // FileWriter without the append flag truncates an existing file, so each run overwrites
        // the previous output.
        BufferedWriter writer = new BufferedWriter(new FileWriter(dirName + "/" + fileName));

        writer.append(json);
        writer.close();
    }

    private static List<FeatureResult> getFeatureResultFromFile(File folder) {
        // listFiles returns null when folder is not a directory or cannot be listed, which makes
        // the loop throw NullPointerException. The order of the returned files is not specified,
        // so feature ids can differ between runs or platforms.
        File[] files = folder.listFiles();

        List<FeatureResult> featureResults = new ArrayList<>();
        // Next feature id. It advances only after a .json file has been parsed, so ids stay
        // consecutive from 0 even when other files or failed reads are skipped.
        int i = 0;

        for (File file : files) {
            try {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    FeatureDto featureDto = getFeatureDtoFromFile(file);
                    featureResults.add(calculateFeatureResult(featureDto, i));

                    i++;
                }

            } catch (IOException e) {
                // A file that fails with an IOException is logged and left out of the list rather
                // than stopping the whole run.
                e.printStackTrace();
            }

        }
        return featureResults;
    }

    @NotNull
    private static FeatureResult calculateFeatureResult(FeatureDto featureDto, int id) {

        // The scenario count comes straight from the DTO, with outlines expanded into their
        // runtime scenarios, so it equals the sum of all rules' success, failure and pending
        // tallies.
        FeatureResult featureResult = new FeatureResult(id, featureDto.name(), getFeatureScenarioCount(featureDto));


        // calculate rule
        int i = 0;
        for (RuleDto ruleDto : featureDto.ruleDtos()) {
            // Rule ids restart at 0 for each feature, so a rule is identified by its featureId and
            // id together. addRuleResult also folds the rule's tallies into the feature totals.
            featureResult.addRuleResult(calculateRuleResult(ruleDto, featureResult.id(), i));
            i++;
        }

        return featureResult;
    }

    private static FeatureDto getFeatureDtoFromFile(File file) throws IOException {
        try (FileReader fileReader = new FileReader(file)) {
            // The file text is read by path through readTextFile and handed to Json.readValue to
            // bind it as a FeatureDto.
            return Json.readValue(readTextFile(file.getPath()), FeatureDto.class);
        }
    }

    @NotNull
    private static RuleResult calculateRuleResult(RuleDto ruleDto, int featureId, int id) {
        RuleResult ruleResult = new RuleResult(ruleDto.name(), featureId, id);

        // backgroundDto() is read unconditionally for its name and steps, and setStepResults
        // derives the background status from those steps.
        BackgroundResult backgroundResult = new BackgroundResult(ruleDto.backgroundDto().name());
        backgroundResult.setStepResults(getStepResultFromDto(ruleDto.backgroundDto().stepDtos()));
        ruleResult.setBackground(backgroundResult);

        for (SpecificationElementDto scenario : ruleDto.specificationElementDtos()) {
            // Each element becomes a step-level result. The switch then adds scenario-level
            // tallies to the rule, one per runtime scenario, so an outline with three runtime
            // scenarios counts three times here.
            var result = getScenarioExecutionStatus(scenario);
            switch (result) {
                case ScenarioOutlineResult scenarioOutlineResult -> {
                    for (ScenarioResult scenarioResult : scenarioOutlineResult.runtimeScenarios()) {
                        calculateScenarioExecutionOutcomesOfRule(scenarioResult, ruleResult);
                    }
                }
                case ScenarioResult scenarioResult -> calculateScenarioExecutionOutcomesOfRule(scenarioResult, ruleResult);

                // getScenarioExecutionStatus returns only outline or scenario results, or throws,
                // so this branch is never taken.
                default -> {}
            }

            // An outline is stored as one entry carrying its runtime scenarios, not flattened, so
            // scenarios() can hold fewer entries than the rule's tallies add up to.
            ruleResult.addScenario(result);
        }

        return ruleResult;
    }

    /**
     * Classifies one scenario by its worst step, with pending outranking failure. Steps of 3
     * success, 1 failure and 1 pending count the scenario as pending. Only a scenario with no
     * pending or failed steps, including one with no steps at all, counts as success.
     */
    private static void calculateScenarioExecutionOutcomesOfRule(ScenarioResult scenarioResult, RuleResult ruleResult) {
        if (scenarioResult.pendingCount() > 0) {
            ruleResult.countPending();
        } else if (scenarioResult.failureCount() > 0) {
            ruleResult.countFailure();
        } else {
            ruleResult.countSuccess();
        }
    }

    private static int getFeatureScenarioCount(FeatureDto featureDto) {
        int scenarioCount = 0;
        for (RuleDto ruleDto : featureDto.ruleDtos()) {
            for (SpecificationElementDto scenario : ruleDto.specificationElementDtos()) {

                // An outline contributes one per runtime scenario and a plain scenario contributes
                // one, so a rule holding an outline with 3 runtime scenarios and 2 scenarios
                // counts 5. Any other element type throws, and that aborts the whole generation.
                switch (scenario) {
                    case ScenarioOutlineDto scenarioOutline -> scenarioCount += scenarioOutline.runtimeScenarioDtos().size();
                    case ScenarioDto ignored -> scenarioCount += 1;
                    default -> throw new RuntimeException("invalid scenario");
                }
            }
        }
        return scenarioCount;
    }

    /**
     * Builds a result whose counters tally steps. A scenario counts its own steps, while an
     * outline recurses into each runtime scenario and sums their counters. For example, runtime
     * scenarios with 3 successes, and with 2 successes plus 1 failure, give the outline 5
     * successes and 1 failure.
     */
    private static SpecificationElementResult getScenarioExecutionStatus(SpecificationElementDto scenario) {
        SpecificationElementResult result;

        switch (scenario) {
            case ScenarioOutlineDto scenarioOutline -> {
                ScenarioOutlineResult scenarioOutlineResult = new ScenarioOutlineResult(scenarioOutline.name());
                result = scenarioOutlineResult;

                for (ScenarioDto example : scenarioOutline.runtimeScenarioDtos()) {
                    ScenarioResult scenarioResult = (ScenarioResult) getScenarioExecutionStatus(example);

                    // The runtime scenario's own step tallies are folded into the outline's
                    // counters one increment at a time.
                    for (int i = 0 ; i < scenarioResult.successCount() ; i ++) {
                        result.countSuccess();
                    }

                    for (int i = 0 ; i < scenarioResult.failureCount() ; i ++) {
                        result.countFailure();
                    }

                    for (int i = 0 ; i < scenarioResult.pendingCount() ; i ++) {
                        result.countPending();
                    }
                    scenarioOutlineResult.addRuntimeScenario(scenarioResult);
                }
                // The outline also keeps its example tables and its unexpanded template steps,
                // converted like any other steps.
                scenarioOutlineResult.setExamples(scenarioOutline.allExampleDtos());
                scenarioOutlineResult.setRawSteps(getStepResultFromDto(scenarioOutline.rawStepDtos()));

            }
            case ScenarioDto runtimeScenario -> {
                ScenarioResult scenarioResult = new ScenarioResult(runtimeScenario.name());
                result = scenarioResult;

                for (StepDto step : runtimeScenario.stepDtos()) {
                    // valueOf needs the outcome string to match an enum constant name exactly. Any
                    // other text throws IllegalArgumentException, and a null outcome throws
                    // NullPointerException, either of which stops the run.
                    switch (StepExecutionOutcome.valueOf(step.stepExecutionOutcome)) {
                        case Success -> result.countSuccess();
                        case Failure -> result.countFailure();
                        case Pending -> result.countPending();
                    }
                }
                // The counters above and the stored step list both come from the same stepDtos, so
                // they describe the same steps.
                scenarioResult.setStepResults(getStepResultFromDto(runtimeScenario.stepDtos()));

            }

            default -> throw new RuntimeException("invalid scenario");
        }

        return result;
    }

    private static List<StepResult> getStepResultFromDto(List<StepDto> stepDtos) {
        List<StepResult> stepResults = new ArrayList<>();
        for (StepDto stepDto: stepDtos) {
            // Copies the three fields verbatim. The outcome stays a string, which BackgroundResult
            // compares against "Pending" and "Failure".
            stepResults.add(new StepResult(stepDto.keyword, stepDto.description, stepDto.stepExecutionOutcome));
        }
        return stepResults;
    }

    /**
     * Rebuilds the text line by line, so every line, including the last, ends with a single \n. An
     * unreadable file is logged and yields an empty string instead of an exception.
     */
    public static String readTextFile(String filePath) {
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

    /**
     * Shared base for scenario and outline results: the three counters tally steps by outcome, and
     * keyword records which subclass built it.
     */
    private static class SpecificationElementResult {
        private int successCount;
        private int failureCount;
        private int pendingCount;
        private String scenarioName;
        private String keyword;

        public SpecificationElementResult(String keyword, String scenarioName) {
            this.keyword = keyword;
            this.scenarioName = scenarioName;
            successCount = 0;
            failureCount = 0;
            pendingCount = 0;
        }
        public int successCount() {
            return successCount;
        }
        public int failureCount() {
            return failureCount;
        }
        public int pendingCount() {
            return pendingCount;
        }
        public String scenarioName() {
            return scenarioName;
        }

        public String keyword() {
            return keyword;
        }

        public void countSuccess() {
            this.successCount++;
        }
        public void countFailure() {
            this.failureCount++;
        }
        public void countPending() {
            this.pendingCount++;
        }
    }

    /**
     * Its counters are the sums of its runtime scenarios' step counters. Each runtime scenario is
     * also kept in runtimeScenarios with its own counts and steps.
     */
    private static class ScenarioOutlineResult extends SpecificationElementResult {
        private List<StepResult> rawSteps = new ArrayList<>();
        private List<ExampleDto> examples = new ArrayList<>();
        private List<ScenarioResult> runtimeScenarios = new ArrayList<>();
        private static final String SCENARIO_OUTLINE_KEYWORD = "Scenario Outline";

        public ScenarioOutlineResult(String scenarioName) {
            super(SCENARIO_OUTLINE_KEYWORD, scenarioName);
        }

        public List<StepResult> rawSteps() {
            return rawSteps;
        }

        public List<ExampleDto> examples() {
            return examples;
        }

        public List<ScenarioResult> runtimeScenarios() {
            return runtimeScenarios;
        }

        public void setRawSteps(List<StepResult> rawSteps) {
            this.rawSteps = rawSteps;
        }

        public void setExamples(List<ExampleDto> examples) {

            this.examples = examples;
        }

        public void addRuntimeScenario(ScenarioResult scenarioResult) {
            this.runtimeScenarios.add(scenarioResult);
        }

        public void setRuntimeScenarios(List<ScenarioResult> runtimeScenarios) {
            this.runtimeScenarios = runtimeScenarios;
        }
    }

    /**
     * A single executed scenario with its converted steps; its counters tally those steps.
     */
    private static class ScenarioResult extends SpecificationElementResult {
        private List<StepResult> stepResults = new ArrayList<>();
        private static final String SCENARIO_KEYWORD = "Scenario";

        public ScenarioResult(String scenarioName) {
            super(SCENARIO_KEYWORD, scenarioName);
        }

        public List<StepResult> stepResults() {
            return stepResults;
        }

        public void setStepResults(List<StepResult> stepResults) {
            this.stepResults = stepResults;
        }
    }

    /**
     * Plain copy of a StepDto's keyword, description and outcome string.
     */
    private static class StepResult {
        private String keyword;
        private String description;
        private String stepExecutionOutcome;

        public StepResult(String keyword, String description, String stepExecutionOutcome) {
            this.keyword = keyword;
            this.description = description;
            this.stepExecutionOutcome = stepExecutionOutcome;
        }

        public String keyword() {
            return keyword;
        }

        public String description() {
            return description;
        }

        public String stepExecutionOutcome() {
            return stepExecutionOutcome;
        }
    }

    private static class BackgroundResult {
        private List<StepResult> stepResults = new ArrayList<>();
        private String name;
        /**
         * Null until setStepResults is called, which calculateRuleResult does right after
         * construction.
         */
        private String status;

        public BackgroundResult(String name) {
            this.name = name;
        }

        public String status() {
            return status;
        }

        public List<StepResult> stepResults() {
            return stepResults;
        }

        /**
         * Derives status from the steps: any Pending wins and stops the scan, otherwise any
         * Failure, otherwise Success. An empty list is Success, and [Failure, Pending] ends as
         * Pending.
         */
        public void setStepResults(List<StepResult> stepResults) {
            this.stepResults = stepResults;

            status = "Success";
            for (StepResult stepResult: stepResults) {
                if ("Pending".equals(stepResult.stepExecutionOutcome())) {
                    status = "Pending";
                    break;
                } else if ("Failure".equals(stepResult.stepExecutionOutcome())) {
                    status = "Failure";
                }
            }
        }
    }

    /**
     * Tallies the rule's scenarios, not steps, through calculateScenarioExecutionOutcomesOfRule,
     * and keeps each element's step-level result in scenarios.
     */
    private static class RuleResult {
        private int successCount;
        private int failureCount;
        private int pendingCount;
        private String ruleName;
        private final int id;
        private final int featureId;
        private BackgroundResult background;
        private List<SpecificationElementResult> scenarios;

        public RuleResult(String ruleName, int featureId, int id) {
            this.successCount = 0;
            this.failureCount = 0;
            this.pendingCount = 0;
            this.featureId = featureId;

            // A null or empty rule name is stored as "default", so ruleName() is never null or
            // empty.
            if (null == ruleName || ruleName.isEmpty()) {
                this.ruleName = "default";
            } else {
                this.ruleName = ruleName;
            }

            this.scenarios = new ArrayList<>();
            this.id = id;
        }

        public int featureId() {
            return featureId;
        }

        public int id() {
            return id;
        }

        public String ruleName() {
            return ruleName;
        }

        public BackgroundResult background() {
            return background;
        }

        public void setBackground(BackgroundResult background) {
            this.background = background;
        }

        public List<SpecificationElementResult> scenarios() {
            return scenarios;
        }


        public int successCount() {
            return successCount;
        }
        public int failureCount() {
            return failureCount;
        }
        public int pendingCount() {
            return pendingCount;
        }

        public void countSuccess() {
            successCount++;
        }

        public void countFailure() {
            failureCount++;
        }

        public void countPending() {
            pendingCount++;
        }

        public void addScenario(SpecificationElementResult scenarioResult) {
            this.scenarios.add(scenarioResult);
        }
    }

    /**
     * Per-feature totals built by summing rule tallies. numberOfScenario is fixed at construction,
     * while numberOfRule follows the list.
     */
    private static class FeatureResult {
        private int successCount;
        private int failureCount;
        private int pendingCount;
        private String featureName;
        private List<RuleResult> ruleResults;
        private int numberOfScenario;
        private final int id;

        public FeatureResult(int id, String featureName, int numberOfScenario) {
            this.id = id;
            this.featureName = featureName;
            this.numberOfScenario = numberOfScenario;
            this.ruleResults = new ArrayList<>();
        }

        public int id() {
            return id;
        }

        public List<RuleResult> ruleResults() {
            return ruleResults;
        }
        public String featureName() {
            return featureName;
        }
        public int numberOfRule() {
            return ruleResults.size();
        }
        public int numberOfScenario() {
            return numberOfScenario;
        }
        public int successCount() {
            return successCount;
        }

        public int failureCount() {
            return failureCount;
        }
        public int pendingCount() {
            return pendingCount;
        }

        /**
         * Counts are copied at the moment the rule is added, so tallies added to the rule
         * afterwards are not reflected in the feature totals.
         */
        public void addRuleResult(RuleResult ruleResult) {
            successCount += ruleResult.successCount();
            failureCount += ruleResult.failureCount();
            pendingCount += ruleResult.pendingCount();
            this.ruleResults.add(ruleResult);
        }
    }
}
