/*
 * Builds a serializable snapshot of a Rule for reports: its name, its description, its background
 * and one DTO per scenario, in the rule's order.
 */
package tw.zalvalin.ezspec.report;

import java.util.ArrayList;
import java.util.List;

import tw.zalvalin.ezspec.keyword.Rule;
import tw.zalvalin.ezspec.keyword.ScenarioOutline;

public record RuleDto(String keyword, String name, String description,
                      BackgroundDto backgroundDto,
                      List<SpecificationElementDto> specificationElementDtos) {

    public static RuleDto of(Rule rule) {
        List<SpecificationElementDto> specificationElementDtos = new ArrayList<>();
        // Outlines get their own DTO type, and every other scenario becomes a plain ScenarioDto.
        rule.getScenarios().forEach(scenario -> {
            switch (scenario){
                case ScenarioOutline scenarioOutline -> specificationElementDtos.add(ScenarioOutlineDto.of(scenarioOutline));
                default -> specificationElementDtos.add(ScenarioDto.of(scenario));
            }
        });

        // The keyword is the fixed English word and is not looked up per language.
        return new RuleDto("Rule", rule.getName(), rule.description(),
                            BackgroundDto.of(rule.getBackground()), specificationElementDtos);
    }

    /**
     * Keeps the input order, and the list returned by the stream's toList cannot be modified.
     */
    public static List<RuleDto> of(List<Rule> rules) {
        return rules.stream().map(RuleDto::of).toList();
    }
}
