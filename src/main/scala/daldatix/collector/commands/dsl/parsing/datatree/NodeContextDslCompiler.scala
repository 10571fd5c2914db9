/*
 * Compiles a YAML mapping into a NodeContext: each key not starting with `_` becomes a RowKey
 * whose string value, after `${name}` substitution, is split into a walk path; a non-string value
 * fails the whole result.
 */
package daldatix.collector.commands.dsl.parsing.datatree

import daldatix.collector.commands.dsl.parsing.datatree.DataTreeDslHelper.{substituteVars, toRowKeyMap}
import daldatix.collector.commands.parsing.datatree.RowKey
import daldatix.collector.commands.parsing.datatree.walk.{DataTreeWalkOperator, NodeContext}
import daldatix.collector.utils.{CollectorFailure, GenericFailure}
import net.jcazevedo.moultingyaml._

class NodeContextDslCompiler[Node] {

  /** Each `key: path` but the `_` keywords becomes a walk over the path split on `/` */
  def compile(yaml: YamlObject, vars: Map[String, String]): Either[CollectorFailure, NodeContext[Node]] =
    toRowKeyMap(yaml.fields.toList.collect {
      case (YamlString(key), value) if !key.startsWith("_") => value match {
        // Example: `servers/${env}/host` with env bound to prod gives List(servers, prod, host).
        case YamlString(path) => Right(RowKey.parse(key) -> DataTreeWalkOperator[Node](substituteVars(path, vars).split('/').toList))
        case _ => Left(GenericFailure(s"Path of '$key' is not a string"))
      }
    }).right.map(NodeContext(_))
}
