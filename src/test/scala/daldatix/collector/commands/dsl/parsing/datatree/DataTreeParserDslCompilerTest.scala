/*
 * JUnit tests for compiling the `_dynamic_vars` section over raw YamlValue nodes, with the
 * compiler wired from the node-context, transformation-map and section compilers. Each test parses
 * YAML text and checks either the Either result or a fragment of the failure message.
 */
package daldatix.collector.commands.dsl.parsing.datatree

import daldatix.collector.commands.dsl.parsing.datatree.transformer.DataTreeRowTransformationMapDslCompiler
import daldatix.collector.commands.parsing.datatree._
import daldatix.collector.commands.parsing.datatree.walk.DataTreeWalkOperator
import daldatix.collector.utils.GenericFailure
import net.jcazevedo.moultingyaml._
import org.junit.Assert._
import org.junit.Test

class DataTreeParserDslCompilerTest {
  private val compiler = new DataTreeDynamicVariablesDefinitionCompiler[YamlValue](
    new NodeContextDslCompiler[YamlValue], new DataTreeRowTransformationMapDslCompiler, new DynamicVariableSectionCompiler)

  /**
   * Every compile binds env to prod, so `${env}` in a path expands to that segment.
   */
  private def compile(yaml: String) = compiler.compile(yaml.parseYaml, Map("env" -> "prod"))

  /**
   * Throws unless the result is a Left holding a GenericFailure.
   */
  private def failure(yaml: String) = compile(yaml).left.get.asInstanceOf[GenericFailure].message

  @Test def findsTheSection(): Unit = {
    val section = "{$a: b}".parseYaml
    // The section finder returns the `_dynamic_vars` value when present and Right(None) otherwise.
    assertEquals(Right(Some(section)), new DynamicVariableSectionCompiler().compile(YamlObject(YamlString("_dynamic_vars") -> section)))
    assertEquals(Right(None), new DynamicVariableSectionCompiler().compile(section))
  }

  @Test def compilesTheSection(): Unit = {
    val yaml = """name: servers/name
                 |_dynamic_vars:
                 |  $host: servers/${env}/host
                 |  ~port: servers/port
                 |  _transform:
                 |    $url: "{$host}:{~port}"
                 |""".stripMargin
    // Keys parse by prefix, the `name` column stays out of the definition, and the template keeps
    // its braces because both keys it names are defined.
    assertEquals(Right(Some(DataTreeScalarDefinition[YamlValue](
      Map(DynamicVariableKey("host") -> DataTreeWalkOperator(List("servers", "prod", "host")),
        TemporaryVariableKey("port") -> DataTreeWalkOperator(List("servers", "port"))),
      Map(DynamicVariableKey("url") -> "{$host}:{~port}")))), compile(yaml))
    assertEquals(Right(None), compile("name: servers/name"))
  }

  @Test def rejectsBadSections(): Unit = {
    assertTrue(failure("_dynamic_vars: [a]").contains("not in key-value format"))
    assertTrue(failure("_dynamic_vars: {}").contains("didn't contain any dynamic keys"))
    assertTrue(failure("_dynamic_vars: {$a: b, c: d}").contains("non-dynamic keys: Set(ColumnKey(c))"))
    // `~x` is not among the section's keys, so the template is rejected.
    assertTrue(failure("_dynamic_vars: {$a: b, _transform: {$u: '{~x}'}}").contains("unknown keys: TemporaryVariableKey(x)"))
    assertTrue(failure("_dynamic_vars: {$a: [b]}").contains("'$a' is not a string"))
  }
}
