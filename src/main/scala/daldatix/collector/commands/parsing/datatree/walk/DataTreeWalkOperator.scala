package daldatix.collector.commands.parsing.datatree.walk

import daldatix.collector.commands.parsing.datatree.RowKey

/** `path`: the child names from a node down to the value */
case class DataTreeWalkOperator[Node](path: List[String])

case class NodeContext[Node](rowKeyToOperator: Map[RowKey, DataTreeWalkOperator[Node]])
