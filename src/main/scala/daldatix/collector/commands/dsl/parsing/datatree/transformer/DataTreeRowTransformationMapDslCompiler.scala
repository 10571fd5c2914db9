/*
 * Compiles the optional `_transform` mapping into templates keyed by RowKey, substituting
 * `${name}` variables first. Each `{name}` left in a template must parse to a RowKey in `keys`; a
 * non-string template, a non-mapping section or an unknown key yields a GenericFailure, the first
 * one found winning.
 */
package daldatix.collector.commands.dsl.parsing.datatree.transformer

import daldatix.collector.commands.dsl.parsing.datatree.DataTreeDslHelper.{substituteVars, toRowKeyMap}
import daldatix.collector.commands.parsing.datatree.RowKey
import daldatix.collector.commands.parsing.datatree.transformer.DataTreeRowTransformer.RowTransformationMap
import daldatix.collector.utils.{CollectorFailure, GenericFailure, YamlHelper}
import net.jcazevedo.moultingyaml._

class DataTreeRowTransformationMapDslCompiler {

  /** Compiles the `_transform` mapping; each `{key}` of a template must be one of `keys` */
  def compile(yaml: YamlObject, vars: Map[String, String], keys: Set[RowKey])
  : Either[CollectorFailure, RowTransformationMap] = {
    YamlHelper.getYamlValue(yaml, "_transform") match {
      case Some(YamlObject(fields)) => toRowKeyMap(fields.toList.collect {
        case (YamlString(key), YamlString(template)) =>
          val text = substituteVars(template, vars)
          // Substitution runs first so `${env}` is gone before this scan, which would otherwise
          // read it as `{env}`; e.g. `{$host}:{~port}` checks DynamicVariableKey(host) and
          // TemporaryVariableKey(port).
          val unknownKeys =
            "\\{([^}]*)}".r.findAllMatchIn(text).map(found => RowKey.parse(found.group(1))).filterNot(keys).toList
          if (unknownKeys.isEmpty) Right(RowKey.parse(key) -> text)
          else Left(GenericFailure(s"Template of '$key' refers to unknown keys: ${unknownKeys.mkString(", ")}"))
        case (YamlString(key), _) => Left(GenericFailure(s"Template of '$key' is not a string"))
      })
      case Some(_) => Left(GenericFailure("'_transform' section is not in key-value format"))
      case None => Right(Map.empty)
    }
  }
}
