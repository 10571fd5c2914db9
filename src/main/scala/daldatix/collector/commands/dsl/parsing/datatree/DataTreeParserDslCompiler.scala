package daldatix.collector.commands.dsl.parsing.datatree

import daldatix.collector.commands.dsl.parsing.datatree.DataTreeDynamicVariablesDefinitionCompiler.KEYWORD_DYNAMIC_VARIABLES_SECTION
import daldatix.collector.commands.dsl.parsing.datatree.transformer.DataTreeRowTransformationMapDslCompiler
import daldatix.collector.commands.parsing.datatree._
import daldatix.collector.commands.parsing.datatree.transformer.DataTreeRowTransformer.RowTransformationMap
import daldatix.collector.commands.parsing.datatree.walk.{DataTreeWalkOperator, NodeContext}
import daldatix.collector.utils.{CollectorFailure, GenericFailure, YamlHelper}
import net.jcazevedo.moultingyaml._

class DataTreeDynamicVariablesDefinitionCompiler[Node]
(
  contextCompiler: NodeContextDslCompiler[Node],
  transformationCompiler: DataTreeRowTransformationMapDslCompiler,
  dynamicSectionCompiler: DynamicVariableSectionCompiler
) {

  /**
    * will search for [[KEYWORD_DYNAMIC_VARIABLES_SECTION]] in the yaml file and will parse its contents
    *
    * @param yaml can contain the Dynamic Variable Section
    * @return [[Left]][[CollectorFailure]] if parsing is unsuccessful.
    *         [[Right]][[None]] if the dynamic section is not defined.
    *         [[Right]][[Some]][[DataTreeScalarDefinition]] if the section is defined, and it was successfully parsed
    */
  def compile(yaml: YamlValue, vars: Map[String, String])
  : Either[CollectorFailure, Option[DataTreeScalarDefinition[Node]]] = {

    def compileChild(yamlChild: YamlObject)
    : Either[CollectorFailure, DataTreeScalarDefinition[Node]] = {
      for {
        context <- contextCompiler.compile(yamlChild, vars).right
        // Takes the context's own keys, so the context must compile before the transformation map.
        transformationMap <- transformationCompiler.compile(yamlChild, vars, context.rowKeyToOperator.keySet).right
        // Validation runs before the definition is built, so a failure here yields Left and no
        // definition.
        _ <- validateKeys(context, transformationMap).right
      } yield DataTreeScalarDefinition(filterOperators(context), transformationMap)
    }

    dynamicSectionCompiler.compile(yaml) match {
      // The section compiler only wraps a YamlObject in Some, so this case covers every successful
      // section.
      case Right(Some(node:YamlObject)) => compileChild(node).right.map(Some(_))
      case Right(None) => Right(None)
      case Left(failure) => Left(failure)
    }
  }

  private def validateKeys(context: NodeContext[Node], transformationMap: RowTransformationMap)
  : Either[CollectorFailure, Unit] = {

    // Checks the union of walk keys and transformation keys, so a non-dynamic key on either side
    // fails the whole definition.
    val keys = context.rowKeyToOperator.keySet ++ transformationMap.keySet
    val forbiddenKeys = keys.filterNot(isKeyAllowed) // Dynamic variables can have only Temporary or Dynamic keys

    // An empty section is a failure, not Right(None); only a missing section gives None.
    if (keys.isEmpty)
      Left(GenericFailure(s"Dynamic variable definition didn't contain any dynamic keys, but only these: $keys"))
    else if (forbiddenKeys.nonEmpty)
      Left(GenericFailure(s"Dynamic variable definition contains non-dynamic keys: $forbiddenKeys"))
    else
      Right(Unit)
  }

  private def filterOperators(context: NodeContext[Node]): Map[RowKey, DataTreeWalkOperator[Node]]
  = context.rowKeyToOperator.filterKeys(isKeyAllowed) // Store only the permitted keys

  /**
   * Only temporary and dynamic variable keys may appear in the dynamic variables section.
   */
  private def isKeyAllowed(key: RowKey) = {
    key match {
      case TemporaryVariableKey(_) => true
      case DynamicVariableKey(_) => true
      case _ => false
    }
  }
}

object DataTreeDynamicVariablesDefinitionCompiler {
  private[datatree] val KEYWORD_DYNAMIC_VARIABLES_SECTION: String = "_dynamic_vars"
}

class DynamicVariableSectionCompiler {

  /**
    * Will return the "dynamic variables" part of the .yaml file
    *
    * @param yaml can contain Dynamic Variable Section
    * @return [[Left]][[CollectorFailure]] - section is defined, but it's not a dictionary
    *         [[Right]][[None]] - if section is not defined at all
    *         [[Right]][[Some]][[YamlObject]] - if section is defined
    */
  def compile(yaml: YamlValue)
  : Either[CollectorFailure, Option[YamlValue]] = {
    // A section that is present but not a mapping (a scalar or list) is reported as a failure
    // rather than ignored.
    YamlHelper.getYamlValue(yaml, KEYWORD_DYNAMIC_VARIABLES_SECTION) match {
      case Some(value: YamlObject) => Right(Some(value))
      case Some(_) => Left(GenericFailure(s"'$KEYWORD_DYNAMIC_VARIABLES_SECTION' section is not in key-value format")) // means it was defined, but it is not an object
      case None => Right(None)
    }
  }
}
