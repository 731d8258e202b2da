package MelnoRa;

/**
 * Query command that runs directly on its input.
 */
class OperationRunner
    extends AbstractQueryCommand {

  @Override
  protected void execute(ResultSet input) throws Exception {
    run(input);
  }
}
