package MelnoRa;

class ResultPair {
  public QueryResult first;
  public QueryState second;
}
