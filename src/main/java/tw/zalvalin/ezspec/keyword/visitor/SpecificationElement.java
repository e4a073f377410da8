/*
 * Lets a visitor walk the specification tree; each element chooses which children it passes the
 * visitor to.
 */
package tw.zalvalin.ezspec.keyword.visitor;

public interface SpecificationElement {

    void accept(SpecificationElementVisitor visitor);
}
