package org.elteren.entity.result.template;

/**
 * Label of a template column.
 */
public class DataLabel {
}
