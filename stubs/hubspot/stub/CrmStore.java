// Stand-in of the CRM REST API for tests and the README: the in-memory store of objects, properties,
// schemas, associations, pipelines and owners behind ApiStandIn, seeded from stubs/crm-data.json.
package hubspot.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.*;
import java.math.BigDecimal;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;

class CrmStore {
    static final ObjectMapper M = new ObjectMapper();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Set<String> TYPES = Set.of("string", "number", "date", "datetime", "enumeration", "bool");
    static final Map<String, String> FIELDS = Map.of("string", "text", "number", "number", "date", "date",
            "datetime", "date", "enumeration", "select", "bool", "booleancheckbox");
    static final long T0 = Instant.parse("2024-01-15T10:00:00Z").toEpochMilli();

    final String portal;
    final Map<String, Type> types = new LinkedHashMap<>();
    final List<AssocType> assocTypes = new ArrayList<>();
    final Map<String, Map<String, Set<Integer>>> links = new HashMap<>();
    final Map<String, Map<String, ObjectNode>> pipelines = new LinkedHashMap<>();
    final Map<String, ObjectNode> owners = new LinkedHashMap<>();
    long seq = 100000;
    int typeSeq = 10000;

    static class Type {
        String name, id, fqn, singular;
        ObjectNode schema;
        final Map<String, ObjectNode> props = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
        final Map<String, Rec> recs = new LinkedHashMap<>();
    }

    static class Rec {
        String id, createdAt, updatedAt, archivedAt;
        boolean archived;
        final ObjectNode props = M.createObjectNode();
        final Map<String, ArrayNode> hist = new HashMap<>();
    }

    static class AssocType {
        String from, to, name, label, category;
        int id;
        AssocType reverse;
    }

    static class ApiError extends RuntimeException {
        final int status;
        final ObjectNode body;

        ApiError(int status, String category, String message, JsonNode context) {
            super(message);
            this.status = status;
            body = M.createObjectNode().put("status", "error").put("message", message)
                    .put("correlationId", UUID.randomUUID().toString()).put("category", category);
            if (context != null) body.set("context", context);
        }
    }

    record Reply(int status, JsonNode body) {
    }

    static ApiError notFound(String message) {
        return new ApiError(404, "OBJECT_NOT_FOUND", message, null);
    }

    static ApiError invalid(String message, String... props) {
        ObjectNode ctx = props.length == 0 ? null : M.createObjectNode();
        if (ctx != null) for (String p : props) ctx.withArray("properties").add(p);
        return new ApiError(400, "VALIDATION_ERROR", message, ctx);
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    CrmStore(JsonNode d) {
        portal = d.path("portalId").asText();
        d.path("types").fields().forEachRemaining(e -> addType(e.getKey(), e.getValue()));
        for (JsonNode a : d.path("associationTypes"))
            defineAssoc(a.get(0).asText(), a.get(1).asText(), a.get(2).asInt(), a.get(3).asInt(), a.get(4).asText(),
                    a.path(5).asText(null), a.path(6).asText("HUBSPOT_DEFINED"));
        for (JsonNode a : d.path("associations")) {
            Type f = type(a.get(0).asText()), t = type(a.get(2).asText());
            link(f, a.get(1).asText(), t, a.get(3).asText(), a.has(4) ? assocType(f, t, a.get(4).asInt()) : defaultAssoc(f, t));
        }
        d.path("pipelines").fields().forEachRemaining(e -> {
            for (JsonNode p : e.getValue()) {
                ArrayNode stages = M.createArrayNode();
                for (JsonNode s : p.get("stages"))
                    stages.addObject().put("id", s.get(0).asText()).put("label", s.get(1).asText()).put("metadata", s.get(2).asText())
                            .put("displayOrder", stages.size() - 1);
                ObjectNode pipe = ((ObjectNode) p.deepCopy()).put("displayOrder", pipelines(e.getKey()).size()).set("stages", stages);
                pipelines(e.getKey()).put(p.get("id").asText(), pipeline(e.getKey(), pipe, false, ISO.format(Instant.ofEpochMilli(T0))));
            }
        });
        for (JsonNode o : d.path("owners"))
            owners.put(o.get("id").asText(), ((ObjectNode) o.deepCopy()).put("archived", false)
                    .put("createdAt", ISO.format(Instant.ofEpochMilli(T0))).put("updatedAt", ISO.format(Instant.ofEpochMilli(T0))));
    }

    // ----- object types and property definitions

    Type addType(String name, JsonNode spec) {
        Type t = new Type();
        t.name = name;
        t.id = spec.path("id").asText();
        t.fqn = spec.path("fqn").asText(name);
        t.singular = spec.has("labels") ? spec.path("labels").path("singular").asText().toLowerCase().replace(' ', '_')
                : name.endsWith("ies") ? name.substring(0, name.length() - 3) + "y" : name.replaceAll("s$", "");
        String created = ISO.format(Instant.ofEpochMilli(T0));
        if (spec.has("fqn")) {
            t.schema = M.createObjectNode().put("id", t.id.substring(2)).put("objectTypeId", t.id).put("fullyQualifiedName", t.fqn)
                    .put("name", name).put("primaryDisplayProperty", spec.path("primaryDisplayProperty").asText(null))
                    .put("metaType", "PORTAL_SPECIFIC").put("archived", false).put("createdAt", created).put("updatedAt", created);
            t.schema.set("labels", spec.get("labels"));
            for (String k : List.of("requiredProperties", "searchableProperties", "secondaryDisplayProperties"))
                t.schema.set(k, spec.has(k) ? spec.get(k) : M.createArrayNode());
        }
        t.groups.put(t.singular + "information", M.createObjectNode().put("name", t.singular + "information")
                .put("label", t.singular.replace('_', ' ') + " information").put("displayOrder", -1).put("archived", false));
        t.props.put("hs_object_id", propDef(t, "hs_object_id", "number", true));
        t.props.put("createdate", propDef(t, "createdate", "datetime", true));
        t.props.put("hs_lastmodifieddate", propDef(t, "hs_lastmodifieddate", "datetime", true));
        spec.path("props").fields().forEachRemaining(e -> t.props.put(e.getKey(),
                propDef(t, e.getKey(), e.getValue().asText(), false).put("hubspotDefined", t.schema == null)));
        types.put(name, t);
        int i = 0;
        for (JsonNode r : spec.path("records")) {
            ObjectNode p = ((ObjectNode) r.deepCopy());
            Rec rec = newRec(t, p.remove("id").asText(), ISO.format(Instant.ofEpochMilli(T0 + 86400000L * i++)));
            rec.archived = p.has("archived") && p.remove("archived").asBoolean();
            write(t, rec, p, rec.createdAt);
            if (rec.archived) rec.archivedAt = rec.updatedAt;
        }
        for (JsonNode o : spec.path("associatedObjects")) defaultAssoc(t, type(o.asText()));
        return t;
    }

    ObjectNode propDef(Type t, String name, String spec, boolean readOnly) {
        String[] s = spec.split(":", 2);
        String created = ISO.format(Instant.ofEpochMilli(T0));
        ObjectNode p = M.createObjectNode().put("name", name).put("label", name.equals("hs_lastmodifieddate") ? "Last Modified Date" : name.replace('_', ' ')).put("type", s[0])
                .put("fieldType", FIELDS.getOrDefault(s[0], "text")).put("description", "").put("groupName", t.singular + "information")
                .put("displayOrder", -1).put("calculated", false).put("externalOptions", false).put("hasUniqueValue", false)
                .put("hidden", false).put("hubspotDefined", true).put("formField", !readOnly)
                .put("createdAt", created).put("updatedAt", created).put("archived", false);
        p.putObject("modificationMetadata").put("archivable", !readOnly).put("readOnlyDefinition", readOnly).put("readOnlyValue", readOnly);
        ArrayNode o = p.putArray("options");
        String values = s[0].equals("bool") ? "true|false" : s.length > 1 ? s[1] : "";
        int i = 0;
        for (String v : values.split("\\|"))
            if (!v.isEmpty()) o.addObject().put("label", v).put("value", v).put("description", "").put("displayOrder", i++).put("hidden", false);
        return p;
    }

    Type type(String s) {
        Type t = types.get(s);
        if (t != null) return t;
        for (Type x : types.values())
            if (x.id.equals(s) || x.fqn.equalsIgnoreCase(s) || x.singular.equalsIgnoreCase(s) || x.name.equalsIgnoreCase(s)) return x;
        throw invalid("Unable to infer object type from: " + s);
    }

    // ----- records: validation, writes and output

    Rec newRec(Type t, String id, String at) {
        Rec r = new Rec();
        r.id = id;
        r.createdAt = r.updatedAt = at;
        r.props.put("hs_object_id", id).put("createdate", at);
        r.hist.put("hs_object_id", M.createArrayNode().add(hist(id, at)));
        r.hist.put("createdate", M.createArrayNode().add(hist(at, at)));
        t.recs.put(id, r);
        return r;
    }

    static ObjectNode hist(String value, String at) {
        return M.createObjectNode().put("value", value).put("timestamp", at).put("sourceType", "API").put("sourceId", "stand-in")
                .put("updatedByUserId", 9001);
    }

    ObjectNode validate(Type t, JsonNode props, boolean creating) {
        ObjectNode out = M.createObjectNode();
        ArrayNode bad = M.createArrayNode();
        List<String> names = new ArrayList<>();
        props.fields().forEachRemaining(e -> {
            String k = e.getKey(), v = e.getValue().isNull() ? "" : e.getValue().asText(), err = null;
            ObjectNode def = t.props.get(k);
            try {
                if (def == null) err = "PROPERTY_DOESNT_EXIST";
                else if (def.path("modificationMetadata").path("readOnlyValue").asBoolean()) err = "READ_ONLY_VALUE";
                else if (!v.isEmpty()) out.put(k, norm(def, v));
                else out.put(k, "");
            } catch (RuntimeException ex) {
                err = "INVALID_" + def.get("type").asText().toUpperCase();
            }
            if (err != null) {
                names.add(k);
                bad.addObject().put("isValid", false).put("message", err.equals("PROPERTY_DOESNT_EXIST") ? "Property \"" + k
                        + "\" does not exist" : v + " is not a valid value for " + k).put("error", err).put("name", k);
            }
        });
        if (creating && t.schema != null)
            for (JsonNode r : t.schema.path("requiredProperties"))
                if (out.path(r.asText()).asText().isEmpty()) {
                    names.add(r.asText());
                    bad.addObject().put("isValid", false).put("message", r.asText() + " is required").put("error", "REQUIRED_PROPERTY").put("name", r.asText());
                }
        if (bad.size() > 0) throw invalid("Property values were not valid: " + bad, names.toArray(new String[0]));
        return out;
    }

    static String norm(ObjectNode def, String v) {
        switch (def.get("type").asText()) {
            case "number": return new BigDecimal(v).toPlainString();
            case "datetime": return ISO.format(Instant.ofEpochMilli(millis(v)));
            case "date": return LocalDate.ofInstant(Instant.ofEpochMilli(millis(v)), ZoneOffset.UTC).toString();
            case "bool":
                if (!v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) throw new IllegalArgumentException(v);
                return v.toLowerCase();
            case "enumeration":
                for (String one : v.split(";")) {
                    boolean ok = false;
                    for (JsonNode o : def.path("options")) ok |= o.path("value").asText().equals(one);
                    if (!ok) throw new IllegalArgumentException(v);
                }
                return v;
            default: return v;
        }
    }

    static long millis(String s) {
        if (s.matches("-?\\d+")) return Long.parseLong(s);
        if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        return Instant.parse(s).toEpochMilli();
    }

    void write(Type t, Rec r, ObjectNode props, String at) {
        props.fields().forEachRemaining(e -> {
            r.props.set(e.getKey(), e.getValue());
            r.hist.computeIfAbsent(e.getKey(), k -> M.createArrayNode()).insert(0, hist(e.getValue().asText(), at));
        });
        r.updatedAt = at;
        r.props.put("hs_lastmodifieddate", at);
    }

    Rec create(Type t, JsonNode in) {
        ObjectNode p = validate(t, in.path("properties"), true);
        if (t.name.equals("contacts") && !p.path("email").asText().isEmpty())
            for (Rec r : t.recs.values())
                if (!r.archived && r.props.path("email").asText().equalsIgnoreCase(p.get("email").asText()))
                    throw new ApiError(409, "CONFLICT", "Contact already exists. Existing ID: " + r.id, null);
        List<Object[]> assocs = new ArrayList<>();
        for (JsonNode a : in.path("associations"))
            for (JsonNode ty : a.path("types")) {
                AssocType at = assocTypeById(t, ty.path("associationTypeId").asInt());
                assocs.add(new Object[] {at, rec(type(at.to), a.path("to").path("id").asText(), false)});
            }
        String at = now();
        Rec r = newRec(t, String.valueOf(++seq), at);
        write(t, r, p, at);
        for (Object[] a : assocs) link(t, r.id, type(((AssocType) a[0]).to), ((Rec) a[1]).id, (AssocType) a[0]);
        return r;
    }

    Rec update(Type t, String id, JsonNode in, String idProperty) {
        Rec r = idProperty == null ? rec(t, id, false) : byProperty(t, idProperty, id);
        write(t, r, validate(t, in.path("properties"), false), now());
        return r;
    }

    void archive(Type t, String id) {
        Rec r = t.recs.get(id);
        if (r == null || r.archived) return;
        r.archived = true;
        r.archivedAt = r.updatedAt = now();
    }

    Rec rec(Type t, String id, boolean archived) {
        Rec r = t.recs.get(id);
        if (r == null || r.archived != archived) throw notFound("Object not found.  objectId are usually numeric.");
        return r;
    }

    Rec byProperty(Type t, String prop, String value) {
        for (Rec r : t.recs.values())
            if (!r.archived && r.props.path(prop).asText().equalsIgnoreCase(value)) return r;
        throw notFound("Object not found.  objectId are usually numeric.");
    }

    ObjectNode out(Type t, Rec r, List<String> props, List<String> assocs, List<String> history) {
        ObjectNode o = M.createObjectNode().put("id", r.id);
        ObjectNode p = o.putObject("properties");
        if (props.isEmpty()) p.setAll(r.props);
        else {
            for (String n : List.of("createdate", "hs_lastmodifieddate", "hs_object_id")) p.set(n, r.props.get(n));
            for (String n : props) if (t.props.containsKey(n)) p.set(n, r.props.has(n) ? r.props.get(n) : NullNode.instance);
        }
        if (!history.isEmpty()) {
            ObjectNode h = o.putObject("propertiesWithHistory");
            for (String n : history) if (t.props.containsKey(n)) h.set(n, r.hist.getOrDefault(n, M.createArrayNode()));
        }
        o.put("createdAt", r.createdAt).put("updatedAt", r.updatedAt).put("archived", r.archived);
        if (r.archived) o.put("archivedAt", r.archivedAt);
        for (String a : assocs) {
            ArrayNode list = assocList(t, r.id, type(a));
            // the lists are named by the object type's full name; the API names the line items' list "line items"
            if (list.size() > 0) o.with("associations").putObject(type(a).name.equals("line_items") ? "line items" : type(a).fqn).set("results", list);
        }
        return o;
    }

    static ObjectNode page(List<?> all, int after, int limit, Function<Object, JsonNode> f) {
        ObjectNode o = M.createObjectNode();
        ArrayNode res = o.putArray("results");
        for (int i = after; i < Math.min(all.size(), after + limit); i++) res.add(f.apply(all.get(i)));
        if (after + limit < all.size()) o.putObject("paging").putObject("next").put("after", String.valueOf(after + limit));
        return o;
    }

    List<Rec> recs(Type t, boolean archived) {
        List<Rec> l = new ArrayList<>();
        for (Rec r : t.recs.values()) if (r.archived == archived) l.add(r);
        return l;
    }

    ObjectNode search(Type t, JsonNode b) {
        List<Rec> hits = new ArrayList<>();
        for (Rec r : recs(t, false)) {
            boolean any = b.path("filterGroups").size() == 0;
            for (JsonNode g : b.path("filterGroups")) {
                boolean all = true;
                for (JsonNode f : g.path("filters")) all &= match(t, r, f);
                any |= all;
            }
            if (any) hits.add(r);
        }
        for (JsonNode s : b.path("sorts")) {
            String name = s.isTextual() ? s.asText().replaceFirst("^-", "") : s.path("propertyName").asText();
            ObjectNode def = t.props.get(name);
            if (def == null) throw invalid("Property \"" + name + "\" does not exist", name);
            Comparator<Rec> c = (x, y) -> cmp(def, x.props.path(name).asText(""), y.props.path(name).asText(""));
            hits.sort(s.path("direction").asText("").equals("DESCENDING") || s.asText().startsWith("-") ? c.reversed() : c);
        }
        List<String> props = new ArrayList<>();
        for (JsonNode p : b.path("properties")) props.add(p.asText());
        int limit = Math.max(1, Math.min(200, b.path("limit").asInt(10)));
        ObjectNode o = page(hits, num(b.path("after").asText("0"), "after"), limit, r -> out(t, (Rec) r, props, List.of(), List.of()));
        return o.put("total", hits.size());
    }

    boolean match(Type t, Rec r, JsonNode f) {
        String name = f.path("propertyName").asText(), op = f.path("operator").asText("EQ");
        ObjectNode def = t.props.get(name);
        if (def == null) throw invalid("Property \"" + name + "\" does not exist", name);
        String have = r.props.path(name).asText("");
        if (op.equals("HAS_PROPERTY") || op.equals("NOT_HAS_PROPERTY")) return have.isEmpty() == op.startsWith("NOT");
        if (op.equals("IN") || op.equals("NOT_IN")) {
            boolean in = false;
            for (JsonNode v : f.path("values")) in |= !have.isEmpty() && cmp(def, have, v.asText()) == 0;
            return in != op.equals("NOT_IN");
        }
        if (have.isEmpty()) return op.equals("NEQ");
        int c;
        try {
            c = cmp(def, have, f.path("value").asText());
        } catch (RuntimeException e) {
            throw invalid(f.path("value").asText() + " is not a valid value for " + name, name);
        }
        switch (op) {
            case "EQ": return c == 0;
            case "NEQ": return c != 0;
            case "GT": return c > 0;
            case "GTE": return c >= 0;
            case "LT": return c < 0;
            case "LTE": return c <= 0;
            default: throw invalid("Unknown operator " + op);
        }
    }

    static int cmp(ObjectNode def, String a, String b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() ? (b.isEmpty() ? 0 : -1) : 1;
        switch (def.get("type").asText()) {
            case "number": return new BigDecimal(a).compareTo(new BigDecimal(b));
            case "date": case "datetime": return Long.compare(millis(a), millis(b));
            default: return a.compareToIgnoreCase(b);
        }
    }

    static int num(String s, String name) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw invalid("Invalid value for " + name + ": " + s, name);
        }
    }

    // ----- associations

    AssocType defineAssoc(String from, String to, int id, int rid, String name, String label, String category) {
        AssocType x = new AssocType(), y = new AssocType();
        String fs = type(from).singular, ts = type(to).singular;
        x.from = y.to = type(from).name;
        x.to = y.from = type(to).name;
        x.id = id;
        y.id = rid;
        x.name = name;
        y.name = name.replace(fs + "_to_" + ts, ts + "_to_" + fs);
        x.label = y.label = label;
        x.category = y.category = category;
        x.reverse = y;
        y.reverse = x;
        assocTypes.add(x);
        if (!from.equals(to) || id != rid) assocTypes.add(y);
        return x;
    }

    List<AssocType> assocTypes(Type a, Type b) {
        List<AssocType> l = new ArrayList<>();
        for (AssocType x : assocTypes) if (x.from.equals(a.name) && x.to.equals(b.name)) l.add(x);
        if (l.isEmpty()) l.add(defineAssoc(a.name, b.name, ++typeSeq, ++typeSeq, a.singular + "_to_" + b.singular, null, "HUBSPOT_DEFINED"));
        return l;
    }

    AssocType defaultAssoc(Type a, Type b) {
        for (AssocType x : assocTypes(a, b)) if (x.label == null) return x;
        return assocTypes(a, b).get(0);
    }

    AssocType assocType(Type a, Type b, int id) {
        for (AssocType x : assocTypes(a, b)) if (x.id == id) return x;
        throw invalid("Association type " + id + " is not valid from " + a.name + " to " + b.name);
    }

    AssocType assocTypeById(Type a, int id) {
        for (AssocType x : assocTypes) if (x.id == id && x.from.equals(a.name)) return x;
        throw invalid("Association type " + id + " is not valid from " + a.name);
    }

    AssocType assocByName(Type a, Type b, String name) {
        if (name.isEmpty()) return defaultAssoc(a, b);
        for (AssocType x : assocTypes(a, b)) if (x.name.equalsIgnoreCase(name) || String.valueOf(x.id).equals(name)) return x;
        throw invalid("Invalid association type: " + name);
    }

    Map<String, Set<Integer>> links(Type a, String id, Type b) {
        return links.computeIfAbsent(a.name + "/" + id + "/" + b.name, k -> new TreeMap<>(Comparator.comparingLong(Long::parseLong)));
    }

    void link(Type a, String aid, Type b, String bid, AssocType at) {
        links(a, aid, b).computeIfAbsent(bid, k -> new TreeSet<>()).add(at.id);
        links(b, bid, a).computeIfAbsent(aid, k -> new TreeSet<>()).add(at.reverse.id);
    }

    void unlink(Type a, String aid, Type b, String bid, AssocType at) {
        for (String[] k : new String[][] {{aid, bid}, {bid, aid}}) {
            boolean fwd = k[0].equals(aid);
            Map<String, Set<Integer>> m = fwd ? links(a, aid, b) : links(b, bid, a);
            Set<Integer> s = m.get(k[1]);
            if (s == null) continue;
            if (at == null) s.clear();
            else s.remove(fwd ? at.id : at.reverse.id);
            if (s.isEmpty()) m.remove(k[1]);
        }
    }

    String assocName(int id) {
        for (AssocType x : assocTypes) if (x.id == id) return x.name;
        return String.valueOf(id);
    }

    ArrayNode assocList(Type a, String id, Type b) {
        ArrayNode l = M.createArrayNode();
        links(a, id, b).forEach((to, ids) -> {
            if (b.recs.containsKey(to) && !b.recs.get(to).archived)
                for (int i : ids) l.addObject().put("id", to).put("type", assocName(i));
        });
        return l;
    }

    ArrayNode assocListV4(Type a, String id, Type b) {
        ArrayNode l = M.createArrayNode();
        links(a, id, b).forEach((to, ids) -> {
            if (!b.recs.containsKey(to) || b.recs.get(to).archived) return;
            ArrayNode ts = l.addObject().put("toObjectId", Long.parseLong(to)).putArray("associationTypes");
            for (AssocType x : assocTypes(a, b)) if (ids.contains(x.id)) ts.add(label(x));
        });
        return l;
    }

    static ObjectNode label(AssocType x) {
        return M.createObjectNode().put("category", x.category).put("typeId", x.id).put("label", x.label);
    }

    void dropAssoc(AssocType x) {
        assocTypes.remove(x);
        assocTypes.remove(x.reverse);
        for (Map<String, Set<Integer>> m : links.values())
            m.values().removeIf(s -> {
                s.remove(x.id);
                s.remove(x.reverse.id);
                return s.isEmpty();
            });
    }

    // ----- schemas, pipelines

    ObjectNode schemaOut(Type t) {
        ObjectNode s = t.schema.deepCopy();
        ArrayNode props = s.putArray("properties"), as = s.putArray("associations");
        t.props.values().forEach(props::add);
        for (AssocType x : assocTypes)
            if (x.from.equals(t.name))
                as.addObject().put("id", String.valueOf(x.id)).put("fromObjectTypeId", t.id).put("toObjectTypeId", type(x.to).id)
                        .put("name", x.name).put("createdAt", s.get("createdAt").asText()).put("updatedAt", s.get("updatedAt").asText());
        return s;
    }

    Type schema(String fqn) {
        Type t;
        try {
            t = type(fqn);
        } catch (ApiError e) {
            t = null;
        }
        if (t == null || t.schema == null) throw notFound("Unable to find object type " + fqn);
        return t;
    }

    Type createSchema(JsonNode b) {
        String name = b.path("name").asText();
        if (!name.matches("[A-Za-z][A-Za-z0-9_]*")) throw invalid("name is required and must start with a letter", "name");
        if (types.containsKey(name)) throw new ApiError(409, "CONFLICT", "An object type with name " + name + " already exists", null);
        if (b.path("labels").path("singular").asText().isEmpty() || b.path("labels").path("plural").asText().isEmpty())
            throw invalid("labels.singular and labels.plural are required", "labels");
        Set<String> names = new HashSet<>();
        for (JsonNode p : b.path("properties")) {
            if (!TYPES.contains(p.path("type").asText()) || p.path("name").asText().isEmpty() || p.path("label").asText().isEmpty())
                throw invalid("Each property needs name, label and a valid type", "properties");
            names.add(p.get("name").asText());
        }
        for (String k : List.of("requiredProperties", "searchableProperties", "secondaryDisplayProperties"))
            for (JsonNode p : b.path(k)) if (!names.contains(p.asText())) throw invalid(k + " names an unknown property: " + p.asText(), k);
        if (b.has("primaryDisplayProperty") && !names.contains(b.path("primaryDisplayProperty").asText()))
            throw invalid("primaryDisplayProperty names an unknown property", "primaryDisplayProperty");
        ObjectNode spec = ((ObjectNode) b.deepCopy()).put("id", "2-" + (++seq)).put("fqn", "p" + portal + "_" + name);
        spec.remove("properties");
        Type t = addType(name, spec);
        String at = now();
        t.schema.put("createdAt", at).put("updatedAt", at);
        for (JsonNode p : b.path("properties")) {
            ObjectNode def = propDef(t, p.get("name").asText(), p.get("type").asText(), false).put("hubspotDefined", false)
                    .put("createdAt", at).put("updatedAt", at);
            def.setAll((ObjectNode) p);
            t.props.put(p.get("name").asText(), def);
        }
        return t;
    }

    void dropSchema(Type t) {
        if (!recs(t, false).isEmpty()) throw invalid("Object type " + t.fqn + " still has records; delete them first");
        for (AssocType x : new ArrayList<>(assocTypes)) if (x.from.equals(t.name)) dropAssoc(x);
        types.remove(t.name);
    }

    Map<String, ObjectNode> pipelines(String kind) {
        String k = kind.equals("0-3") ? "deals" : kind.equals("0-5") ? "tickets" : kind;
        if (!k.equals("deals") && !k.equals("tickets")) throw invalid("Pipelines exist for deals and tickets only: " + kind);
        return pipelines.computeIfAbsent(k, x -> new LinkedHashMap<>());
    }

    ObjectNode pipeline(String kind, JsonNode b, boolean check, String at) {
        if (b.path("label").asText().isEmpty()) throw invalid("label is required", "label");
        if (check && b.path("stages").size() == 0) throw invalid("A pipeline needs at least one stage", "stages");
        ObjectNode p = M.createObjectNode().put("id", b.hasNonNull("id") ? b.get("id").asText() : String.valueOf(++seq)).put("label", b.get("label").asText())
                .put("displayOrder", b.path("displayOrder").asInt(0)).put("createdAt", at).put("updatedAt", at).put("archived", false);
        ArrayNode stages = p.putArray("stages");
        for (JsonNode s : b.path("stages")) stages.add(stage(kind, s, at));
        return p;
    }

    ObjectNode stage(String kind, JsonNode s, String at) {
        if (s.path("label").asText().isEmpty()) throw invalid("stage label is required", "label");
        boolean deal = pipelines(kind) == pipelines("deals");
        String key = deal ? "probability" : "ticketState", v = s.path("metadata").isTextual() ? s.get("metadata").asText() : s.path("metadata").path(key).asText();
        if (deal ? !v.matches("0(\\.\\d+)?|1(\\.0+)?") : !v.matches("OPEN|CLOSED"))
            throw invalid("metadata." + key + (deal ? " must be a number from 0.0 to 1.0" : " must be OPEN or CLOSED"), "metadata." + key);
        ObjectNode meta = M.createObjectNode().put(key, v);
        ObjectNode o = M.createObjectNode().put("id", s.hasNonNull("id") ? s.get("id").asText() : String.valueOf(++seq)).put("label", s.get("label").asText())
                .put("displayOrder", s.path("displayOrder").asInt(0));
        o.set("metadata", meta);
        return o.put("createdAt", at).put("updatedAt", at).put("archived", false).put("writePermissions", "CRM_PERMISSIONS_ENFORCEMENT");
    }
}
