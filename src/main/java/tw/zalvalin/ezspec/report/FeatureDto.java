/*
 * Exports a feature's name and its rules through RuleDto; the description is left out.
 */
package tw.zalvalin.ezspec.report;

import java.util.List;

import tw.zalvalin.ezspec.keyword.Feature;

public record FeatureDto(String name, List<RuleDto> ruleDtos) {

    public static FeatureDto of(Feature feature) {
        return new FeatureDto(feature.getName(), RuleDto.of(feature.getRules()));
    }
}
