/*
 * Names the template map type: a template string for each RowKey.
 */
package daldatix.collector.commands.parsing.datatree.transformer

import daldatix.collector.commands.parsing.datatree.RowKey

object DataTreeRowTransformer {
  type RowTransformationMap = Map[RowKey, String]
}
