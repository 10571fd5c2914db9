/*
 * Holds a compiled section: the walk path for each row key, and the templates, keyed by RowKey,
 * that are built from those keys.
 */
package daldatix.collector.commands.parsing.datatree

import daldatix.collector.commands.parsing.datatree.transformer.DataTreeRowTransformer.RowTransformationMap
import daldatix.collector.commands.parsing.datatree.walk.DataTreeWalkOperator

case class DataTreeScalarDefinition[Node](
  rowKeyToOperator: Map[RowKey, DataTreeWalkOperator[Node]],
  transformationMap: RowTransformationMap
)
