package MelnoRa;

public class QueryEvaluatorV4 extends PaginatedQuery {
}
