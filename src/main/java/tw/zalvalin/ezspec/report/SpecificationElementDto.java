/*
 * Gives scenario and scenario outline DTOs one common type, so a list can hold both kinds.
 */
package tw.zalvalin.ezspec.report;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "@class")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ScenarioOutlineDto.class),
        @JsonSubTypes.Type(value = ScenarioDto.class)
})
public interface SpecificationElementDto extends Serializable {
}
