package MelnoRa;

import java.util.HashSet;
import java.util.Set;

/** Names of the query rewrites the Normalizer applies (QueryTableOption names, case ignored). */
public class NormalizationOptions {
    /** The rewrites the engine's statements need: joins, subqueries, names and aliases, criteria, DISTINCT and COUNT(DISTINCT). */
    public static final NormalizationOptions DEFAULT = new NormalizationOptions(new String[] {
            "ImplicitInnerJoin", "OperationExpression", "AppendNestedQueryTableName", "RightJoin", "NestedJoin",
            "EquiInnerJoin", "RemoveDistinctIfColumnUnique", "StrExprOrderBy", "CriteriaWithSubQuery",
            "SemiAntiJoinEXISTS", "SemiAntiJoinIN", "FormulaAlias", "TableExprWithQuery", "ConstantColumn",
            "Distinct", "ReplaceAliasInGroupBy", "ReplaceAliasInOrderBy", "Count_Distinct", "CriteriaInJoin",
            "PredictTrue", "Criteria", "MinimizeCriteria", "WrapSubExpr", "FixUniqueAlias", "UniqueAlias",
            "CoreFunctionSubstitute", "ResolveTableAlias", "DummyTable", "ResolveObjectNames", "AnnotateTableName",
            "EmptyGroupBy", "FullOuterJoin", "ReplaceOrLogicalOperatorWithInClause" });
    final Set<String> names;

    private NormalizationOptions(String[] names) {
        this.names = new HashSet<>();
        for (String name : names) {
            this.names.add(name.toLowerCase());
        }
    }

    public static NormalizationOptions of(String[] names) {
        return new NormalizationOptions(names);
    }

    private boolean has(QueryTableOption option) {
        return names.contains(option.name().toLowerCase());
    }

    public boolean useImplicitCommaJoin() {
        return has(QueryTableOption.ImplicitCommaJoin);
    }

    public boolean useImplicitNaturalJoin() {
        return has(QueryTableOption.ImplicitNaturalJoin);
    }

    public boolean useImplicitCrossJoin() {
        return has(QueryTableOption.ImplicitCrossJoin);
    }

    public boolean useImplicitInnerJoin() {
        return has(QueryTableOption.ImplicitInnerJoin);
    }

    public boolean useConcatFlatten() {
        return has(QueryTableOption.ConcatFlatten);
    }

    public boolean useOperationExpression() {
        return has(QueryTableOption.OperationExpression);
    }

    public boolean useAnonymousAlias() {
        return has(QueryTableOption.AnonymousAlias);
    }

    public boolean useExpandAsterisk() {
        return has(QueryTableOption.ExpandAsterisk);
    }

    public boolean useAppendNestedQueryTableName() {
        return has(QueryTableOption.AppendNestedQueryTableName);
    }

    public boolean useRightJoin() {
        return has(QueryTableOption.RightJoin);
    }

    public boolean useNestedJoin() {
        return has(QueryTableOption.NestedJoin);
    }

    public boolean useEquiInnerJoin() {
        return has(QueryTableOption.EquiInnerJoin);
    }

    public boolean useRemoveDistinctIfColumnUnique() {
        return has(QueryTableOption.RemoveDistinctIfColumnUnique);
    }

    public boolean useStrExprOrderBy() {
        return has(QueryTableOption.StrExprOrderBy);
    }

    public boolean useCriteriaWithSubQuery() {
        return has(QueryTableOption.CriteriaWithSubQuery);
    }

    public boolean useSemiAntiJoinExists() {
        return has(QueryTableOption.SemiAntiJoinEXISTS);
    }

    public boolean useSemiAntiJoinIn() {
        return has(QueryTableOption.SemiAntiJoinIN);
    }

    public boolean useFormulaAlias() {
        return has(QueryTableOption.FormulaAlias);
    }

    public boolean useTableExprWithQuery() {
        return has(QueryTableOption.TableExprWithQuery);
    }

    public boolean useConstantColumn() {
        return has(QueryTableOption.ConstantColumn);
    }

    public boolean useDistinct() {
        return has(QueryTableOption.Distinct);
    }

    public boolean useReplaceAliasInGroupBy() {
        return has(QueryTableOption.ReplaceAliasInGroupBy);
    }

    public boolean useReplaceAliasInOrderBy() {
        return has(QueryTableOption.ReplaceAliasInOrderBy);
    }

    public boolean useReplaceByAliasInGroupBy() {
        return has(QueryTableOption.ReplaceByAliasInGroupBy);
    }

    public boolean useReplaceByAliasInOrderBy() {
        return has(QueryTableOption.ReplaceByAliasInOrderBy);
    }

    public boolean useCountDistinct() {
        return has(QueryTableOption.Count_Distinct);
    }

    public boolean useCriteriaInJoin() {
        return has(QueryTableOption.CriteriaInJoin);
    }

    public boolean usePredictTrue() {
        return has(QueryTableOption.PredictTrue);
    }

    public boolean useCriteriaWithNot() {
        return has(QueryTableOption.CriteriaWithNot);
    }

    public boolean useCriteria() {
        return has(QueryTableOption.Criteria);
    }

    public boolean useMinimizeCriteria() {
        return has(QueryTableOption.MinimizeCriteria);
    }

    public boolean useWrapSubExpr() {
        return has(QueryTableOption.WrapSubExpr);
    }

    public boolean useFixUniqueAlias() {
        return has(QueryTableOption.FixUniqueAlias);
    }

    public boolean useUniqueAlias() {
        return has(QueryTableOption.UniqueAlias);
    }

    public boolean useFunctionSubstitute() {
        return has(QueryTableOption.FunctionSubstitute);
    }

    public boolean useCoreFunctionSubstitute() {
        return has(QueryTableOption.CoreFunctionSubstitute);
    }

    public boolean useResolveTableAlias() {
        return has(QueryTableOption.ResolveTableAlias);
    }

    public boolean useDummyTable() {
        return has(QueryTableOption.DummyTable);
    }

    public boolean useResolveObjectNames() {
        return has(QueryTableOption.ResolveObjectNames);
    }

    public boolean useAnnotateTableName() {
        return has(QueryTableOption.AnnotateTableName);
    }

    public boolean useEmptyGroupBy() {
        return has(QueryTableOption.EmptyGroupBy);
    }

    public boolean useFullOuterJoin() {
        return has(QueryTableOption.FullOuterJoin);
    }

    public boolean useReplaceAliasInProjection() {
        return has(QueryTableOption.ReplaceAliasInProjection);
    }

    public boolean useReplaceOrLogicalOperatorWithInClause() {
        return has(QueryTableOption.ReplaceOrLogicalOperatorWithInClause);
    }
}
