package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies normalization rules to a semantic tree
 */
final class Normalizer
{
	/*************************************************
	 * Instance Fields
	 ************************************************/
	/**
	 * List of rules which used to parse the semantic tree
	 */
	private ArrayList<RuleVisitor> rules = new ArrayList<RuleVisitor>();

	/**
	 * Optional normalization to apply
	 */
	private final NormalizationOptions options;

	/**
	 * Error list
	 */
	private final List<Exception> errors;

	private final QueryContext context;
	
	/*************************************************
	 * Constructor
	 ************************************************/
	/**
	 * Create new instance of Normalizer
	 * 
	 * @param options
	 * @param ctx
	 * @param errors
	 */
	public Normalizer(NormalizationOptions options, QueryContext ctx, List<Exception> errors)
	{
		this.options = options;
		this.errors = errors;
		this.context = ctx;
	}

	/*************************************************
	 * Methods
	 ************************************************/
	/**
	 * Normalize by walking the given semantic tree
	 * 
	 * @param current
	 *            the semantic tree
	 */
	public void normalize(Node current)
	{
		applyOptions(options);
		if (QueryDebug.enabled)
		{
			System.out.println("***** Entering normalization *****");
			System.out.println(current.toString());
		}

		for (RuleVisitor rule : rules)
		{
			rule.visit(current);
			if (QueryDebug.enabled)
			{
				System.out.println("*****After <" + rule.getName() + "> *****");
				System.out.println(current.toString());
			}
		}
	}

	/**
	 * Add rule according to option
	 * 
	 * @param options
	 */
	private void applyOptions(NormalizationOptions options)
	{
		// 1. apply rule for implicit join
		if (options.useImplicitCommaJoin())
		{
			addRule(QueryTableOption.ImplicitCommaJoin);
		}
		else if (options.useImplicitNaturalJoin())
		{
			addRule(QueryTableOption.ImplicitNaturalJoin);
		}
		else if (options.useImplicitCrossJoin())
		{
			addRule(QueryTableOption.ImplicitCrossJoin);
		}
		else if (options.useImplicitInnerJoin())
		{ // if there is an option has higher priority, ignore this rule
			addRule(QueryTableOption.ImplicitInnerJoin);
		}
		// this rule flattens concatenate expression into a standard one
		if (options.useConcatFlatten())
		{
			addRule(QueryTableOption.ConcatFlatten);
		}
		if (options.useOperationExpression())
		{
			addRule(QueryTableOption.OperationExpression);
		}
		// 2. apply rule to give anonymous alias an explicit alias
		if (options.useAnonymousAlias())
		{
			addRule(QueryTableOption.AnonymousAlias);
		}
		// 3. apply rule to expand "*" to explicit columns
		if (options.useExpandAsterisk())
		{
			addRule(QueryTableOption.ExpandAsterisk);
		}
		// 4. apply rule to append nested table name
		if (options.useAppendNestedQueryTableName())
		{
			addRule(QueryTableOption.AppendNestedQueryTableName);
		}
		// 5. apply rule to change the join order
		if (options.useRightJoin())
		{
			addRule(QueryTableOption.RightJoin);
		}
		// 6. apply nested join rule
		if (options.useNestedJoin())
		{
			addRule(QueryTableOption.NestedJoin);
		}
		// 7. apply equi inner join rule
		if (options.useEquiInnerJoin())
		{
			addRule(QueryTableOption.EquiInnerJoin);
		}
		// 8. apply rule to remove distinct if given columns are unique
		if (options.useRemoveDistinctIfColumnUnique())
		{
			addRule(QueryTableOption.RemoveDistinctIfColumnUnique);
		}
		// 9. apply rule for string expressions in ORDER BY
		if (options.useStrExprOrderBy())
		{
			addRule(QueryTableOption.StrExprOrderBy);
		}
		// 10. rule for criteria with sub query
		if (options.useCriteriaWithSubQuery())
		{
			addRule(QueryTableOption.CriteriaWithSubQuery);
		}
		// 11. apply rule to change the join type to semi join/anti join in EXISTS/NOT EXISTS criteria
		if (options.useSemiAntiJoinExists())
		{
			addRule(QueryTableOption.SemiAntiJoinEXISTS);
		}
		// 12. apply rule to change the join type to semi join/anti join in IN/NOT IN criteria
		if (options.useSemiAntiJoinIn())
		{
			addRule(QueryTableOption.SemiAntiJoinIN);
		}
		// 13. apply rule to give formula table an alias
		if (options.useFormulaAlias())
		{
			addRule(QueryTableOption.FormulaAlias);
		}
		// 14. apply rule to give table expression an alias
		if (options.useTableExprWithQuery())
		{
			addRule(QueryTableOption.TableExprWithQuery);
		}
		// 15. apply rule to remove distinct if columns are unique
		if (options.useRemoveDistinctIfColumnUnique())
		{
			addRule(QueryTableOption.RemoveDistinctIfColumnUnique);
		}
		// 16. change constant column to expression
		if (options.useConstantColumn())
		{
			addRule(QueryTableOption.ConstantColumn);
		}
		// 17. apply distinct rule
		if (options.useDistinct())
		{
			addRule(QueryTableOption.Distinct);
		}
		// 18. replace alias with related expression in GroupBy
		if (options.useReplaceAliasInGroupBy())
		{
			addRule(QueryTableOption.ReplaceAliasInGroupBy);
		}
		// 19. replace alias with related expression in OrderBy
		if (options.useReplaceAliasInOrderBy())
		{
			addRule(QueryTableOption.ReplaceAliasInOrderBy);
		}
		// 20. replace the related expression in GroupBy with alias
		if (options.useReplaceByAliasInGroupBy())
		{
			addRule(QueryTableOption.ReplaceByAliasInGroupBy);

		}
		// 21. replace the related expression in OrderBy with alias
		if (options.useReplaceByAliasInOrderBy())
		{
			addRule(QueryTableOption.ReplaceByAliasInOrderBy);
		}
		// 22. apply count distinct rule
		if (options.useCountDistinct())
		{
			addRule(QueryTableOption.Count_Distinct);
		}

		// 23. adjust join column for criteria in join
		if (options.useCriteriaInJoin())
		{
			addRule(QueryTableOption.CriteriaInJoin);
		}
		
		// 24. predict always-true criteria
		if (options.usePredictTrue())
		{
			addRule(QueryTableOption.PredictTrue);
		}
		// 25. process criteria with NOT
		if (options.useCriteriaWithNot())
		{
			addRule(QueryTableOption.CriteriaWithNot);
		}
		// 26. process criteria
		if (options.useCriteria())
		{
			addRule(QueryTableOption.Criteria);
		}
		// 27. Minimize the count of query and criteria
		if (options.useMinimizeCriteria())
		{
			addRule(QueryTableOption.MinimizeCriteria);
		}
		// 28. Surround sub query with parentheses
		if (options.useWrapSubExpr())
		{
			addRule(QueryTableOption.WrapSubExpr);
		}
		// 29 set unique alias for each table alias/name
		if (options.useFixUniqueAlias())
		{
			addRule(QueryTableOption.FixUniqueAlias);
		}
		// 30 set unique alias for each table alias/name
		if (options.useUniqueAlias())
		{
			addRule(QueryTableOption.UniqueAlias);
		}
		// 31. apply function substitution rule
		if (options.useFunctionSubstitute())
		{
			addRule(QueryTableOption.FunctionSubstitute);
		}
		// 32. apply core function substitution rule
		if (options.useCoreFunctionSubstitute())
		{
			addRule(QueryTableOption.CoreFunctionSubstitute);
		}
		// 33. resolve table aliases
		if (options.useResolveTableAlias())
		{
			addRule(QueryTableOption.ResolveTableAlias);
		}
		// 34. dummy table
		if (options.useDummyTable())
		{
			addRule(QueryTableOption.DummyTable);
		}
		// 35. resolve object names
		if (options.useResolveObjectNames())
		{
			addRule(QueryTableOption.ResolveObjectNames);
		}
		// 36. annotate table names
		if (options.useAnnotateTableName())
		{
			addRule(QueryTableOption.AnnotateTableName);
		}
		// 37. Empty group by
		if (options.useEmptyGroupBy())
		{
			addRule(QueryTableOption.EmptyGroupBy);
		}
		// 38. apply full outer join rule
		if (options.useFullOuterJoin())
		{
			addRule(QueryTableOption.FullOuterJoin);
		}
		// 39. Replace aliases with corresponding expressions in projection.
		if (options.useReplaceAliasInProjection())
		{
			addRule(QueryTableOption.ReplaceAliasInProjection);
		}
		// 40. Replace OR logical operator with 'IN' in ON clause.
		if (options.useReplaceOrLogicalOperatorWithInClause())
		{
			addRule(QueryTableOption.ReplaceOrLogicalOperatorWithInClause);
		}
	}

	/**
	 * Add normalization rule specified by given option
	 * 
	 * @param option
	 *            rule option
	 */
	private void addRule(QueryTableOption option)
	{
		switch (option)
		{
		// standardize the table join fields
		case ImplicitCommaJoin:
		case ImplicitNaturalJoin:
		case ImplicitInnerJoin:
		case ImplicitCrossJoin:
		{
			rules.add(new ImplicitJoinRule(option, context, errors));
			break;
		}
		// give table expression an alias
		case TableExprWithQuery:
		{
			rules.add(new TableExprWithQueryRule(option, context, errors));
			break;
		}
		// criteria containing a sub query
		case CriteriaWithSubQuery:
		{
			rules.add(new CriteriaWithSubQueryRule(context, errors));
			break;
		}
		// criteria containing NOT
		case CriteriaWithNot:
		{
			rules.add(new CriteriaWithNotRule(context, errors));
			break;
		}
		case Criteria:
		{
			rules.add(new CriteriaRule(context, errors));
			break;
		}
		case ResolveTableAlias:
		{
			ResolveTableAliasRule resolveTableAlias = new ResolveTableAliasRule(context, errors);
			rules.add(resolveTableAlias); // change table alias
			break;
		}
		case FixUniqueAlias:
		{
			FixUniqueAliasRule uniqueAliasRule = new FixUniqueAliasRule(context, errors);
			rules.add(uniqueAliasRule);
			break;
		}
		case UniqueAlias:
		{
			UniqueAliasRule uniqueAliasRule = new UniqueAliasRule(context, errors);
			rules.add(uniqueAliasRule);
			break;
		}
		// deal with the SQL criteria in join conditions
		case CriteriaInJoin:
		{
			CriteriaInJoinRule joinCriteria = new CriteriaInJoinRule(context, errors);
			rules.add(joinCriteria);
			break;
		}
		case OperationExpression:
		{
			OperationExpressionChecker oecr = new OperationExpressionChecker(context, errors);
			rules.add(oecr);
			break;
		}
		// add nested table name
		case AppendNestedQueryTableName:
		{
			rules.add(new NestedTableNameRule(context, errors));
			break;
		}
		// change the join order
		case RightJoin:
		{
			RightJoinRule rj = new RightJoinRule(context, errors);
			rules.add(rj);
			break;
		}
		// minimize the count of query and criteria
		case MinimizeCriteria:
		{
			MinimizeCriteriaRule c = new MinimizeCriteriaRule(context, errors);
			rules.add(c);
			break;
		}
		// replace the constant selection by column to expression
		case ConstantColumn:
		{
			ConstantColumnRule cc = new ConstantColumnRule(context, errors);
			rules.add(cc);
			break;
		}
		case EmptyGroupBy:
		{
			EmptyGroupByRule eg = new EmptyGroupByRule(context, errors);
			rules.add(eg);
			break;
		}
		// give formula table an alias
		case FormulaAlias:
		{
			FormulaAliasRule formulaAlias = new FormulaAliasRule(context, errors);
			rules.add(formulaAlias);
			break;
		}
		case NestedJoin:
		{
			NestedJoinRule c = new NestedJoinRule(context, errors);
			rules.add(c);
			break;
		}
		case Distinct:
		{
			DistinctRule c = new DistinctRule(context, errors);
			rules.add(c);
			break;
		}
		case Count_Distinct:
		{
			CountDistinctRule cd = new CountDistinctRule(context, errors);
			rules.add(cd);
			break;
		}
		// predict the criteria which is always true
		case PredictTrue:
		{
			PredictTrueRule pt = new PredictTrueRule(context, errors);
			rules.add(pt);
			break;
		}
		case EquiInnerJoin:
		{
			EquiInnerJoinRule ij = new EquiInnerJoinRule(context, errors);
			rules.add(ij);
			break;
		}
		case FullOuterJoin:
		{
			FullOuterJoinRule foj = new FullOuterJoinRule(context, errors);
			rules.add(foj);
			break;
		}
		// semi join/anti join for IN/NOT IN sub query
		case SemiAntiJoinIN:
		{
			SemiAntiJoinInRule saijoin = new SemiAntiJoinInRule(context, errors);
			rules.add(saijoin);
			break;
		}
		// semi join/anti join for EXISTS/NOT EXISTS sub query
		case SemiAntiJoinEXISTS:
		{
			SemiAntiJoinExistsRule saijoin = new SemiAntiJoinExistsRule(context, errors);
			rules.add(saijoin);
			break;
		}
		case FunctionSubstitute:
		{
			FunctionSubstituteRule fs = new FunctionSubstituteRule(QueryTableOption.FunctionSubstitute, context, errors, SubstitutionScope.ALL);
			rules.add(fs);
			break;
		}
		case CoreFunctionSubstitute:
		{
			FunctionSubstituteRule fs = new FunctionSubstituteRule(QueryTableOption.CoreFunctionSubstitute, context, errors,
					SubstitutionScope.CORE);
			rules.add(fs);
			break;
		}
		// remove distinct if columns are unique
		case RemoveDistinctIfColumnUnique:
		{
			RemoveDistinctRule du = new RemoveDistinctRule(context, errors);
			rules.add(du);
			break;
		}
		case StrExprOrderBy:
		{
			StrExprOrderByRule sp = new StrExprOrderByRule(context, errors);
			rules.add(sp);
			break;
		}
		// surround sub query with parentheses
		case WrapSubExpr:
		{
			WrapSubExprRule wse = new WrapSubExprRule(context, errors);
			rules.add(wse);
			break;
		}
		// flatten concatenate expression into a standard one
		case ConcatFlatten:
		{
			ConcatFlattenRule rule = new ConcatFlattenRule(context, errors);
			rules.add(rule);
			break;
		}
		// expand "*" to explicit columns
		case ExpandAsterisk:
		{
			ExpandAsteriskRule expandAST = new ExpandAsteriskRule(context, errors);
			rules.add(expandAST);
			break;
		}

		case AnonymousAlias:
		{
			AnonymousAliasRule anonymousAlias = new AnonymousAliasRule(context, errors);
			rules.add(anonymousAlias);
			break;
		}
		case ReplaceAliasInGroupBy:
		case ReplaceAliasInOrderBy:
		{
			ReplaceAliasRule rule = new ReplaceAliasRule(context, errors, option);
			rules.add(rule);
			break;
		}
		case ReplaceByAliasInOrderBy:
		case ReplaceByAliasInGroupBy:
		{
			ReplaceByAliasRule rule = new ReplaceByAliasRule(context, errors, option);
			rules.add(rule);
			break;
		}
		case DummyTable:
		{
			DummyTableRule dummyTableRule = new DummyTableRule(errors);
			rules.add(dummyTableRule);
			break;
		}
		case ResolveObjectNames:
		{
			ResolveObjectNamesRule resolveObjrule = new ResolveObjectNamesRule(context, errors);
			rules.add(resolveObjrule);
			break;
		}
		case AnnotateTableName:
		{
			rules.add(new AnnotateTableNameRule(context, errors));
			break;
		}
		case ReplaceAliasInProjection:
		{
			// Adding rule to change alias with corresponding expression in projection.
			ReplaceAliasInProjectionRule rule = new ReplaceAliasInProjectionRule(context, errors);
			rules.add(rule);
			break;
		}
		case ReplaceOrLogicalOperatorWithInClause:
		{
			// Adding rule to replace OR logical operator followed by equality operator with IN clause.
			ReplaceOrWithInRule rule = new ReplaceOrWithInRule(context, errors);
			rules.add(rule);
			break;
		}
		default:
			break;
		}
	}
}
